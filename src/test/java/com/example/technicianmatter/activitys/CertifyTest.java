/*
 * Runs both certification pages end to end under Robolectric. Images stands in for the media
 * store, writePhoto makes small JPEGs, and the helpers tap a group's first tile, pick a source
 * from the popup and feed the camera result back. The personal test also rebuilds the page
 * mid-capture, deletes a photo in the viewer and checks that only a complete form is accepted and
 * that the stored values come back at the next log-in. The company test enters through the
 * personal centre, uses an album photo and checks the reloaded user.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.example.technicianmatter.fragments.FragmentHomeOne;
import com.example.technicianmatter.photo.PhotoAlbumActivity;
import com.example.technicianmatter.photo.ViewPagerDeleteActivity;
import com.example.technicianmatter.tools.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Personal and company certification. */
public class CertifyTest extends Harness {
	/**
	 * Exact toast the pages show after an accepted submit; submit waits for this text.
	 */
	private static final String SUBMITTED = "认证材料已经提交。我们会审核您的资料并在2个工作日内回复您是否通过认证。";

	/** The device's media store: it holds one photo, and a scanned file keeps its own address. */
	public static class Images extends ContentProvider {
		/**
		 * Set in device() before each test; every query row points at this file.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * The method name is ignored, and any call gets back the argument as a file Uri.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Every query returns one row, id 7 and path, in the projected column order.
		 * PhotoAlbumActivity projects _ID then DATA, so the values line up.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 7, path });
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		/**
		 * This method and the two below ignore writes to the store.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * A blank 120x90 JPEG is enough to decode and upload; parent folders are created first.
	 */
	private static void writePhoto(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Clicking position 0 of the grid opens the page's source popup, which is then fetched as the
	 * application's latest popup window.
	 */
	private static PopupWindow choose(Activity page, int grid) {
		((GridView) page.findViewById(grid)).performItemClick(null, 0, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the group's tile and takes a photo: the test plays the camera, writing where it is told. */
	private static void takePhoto(Activity page, int grid) throws Exception {
		// First item before the photo; waitFor below passes once the grid holds a different object
		// there.
		Object placeholder = ((GridView) page.findViewById(grid)).getAdapter().getItem(0);
		choose(page, grid).getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Writes the JPEG to the EXTRA_OUTPUT file the page asked the camera to fill.
		writePhoto(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Null data, as from a camera that delivers only through EXTRA_OUTPUT.
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> ((GridView) page.findViewById(grid)).getAdapter().getItem(0) != placeholder);
	}

	/** Taps the group's tile, then puts the camera away: the group still asks for a photo. */
	private static void cancelPhoto(Activity page, int grid) {
		Object placeholder = ((GridView) page.findViewById(grid)).getAdapter().getItem(0);
		choose(page, grid).getContentView().findViewById(R.id.btn_take_photo).performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Idles one second of looper time so any delayed work after the cancel runs before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The same placeholder object must still be first in the grid.
		assertSame(placeholder, ((GridView) page.findViewById(grid)).getAdapter().getItem(0));
	}

	private static void submit(Activity page, int button, String toast) throws Exception {
		// Clears earlier toasts so only a toast from this tap can satisfy the wait.
		ShadowToast.reset();
		page.findViewById(button).performClick();
		waitForToast(toast);
	}

	@Before
	public void device() {
		// Mounted storage and the provider registered under MediaStore.AUTHORITY route the pages'
		// media calls to Images.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The album photo lives in the app's cache folder; only the company test writes it.
		Images.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg").getPath();
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
	}

	@Test
	public void personalCertificationNeedsTheIdAndFourPhotosAndUploadsThem() throws Exception {
		logIn("13800000002", 0);
		next(HomePageActivity.class);
		// Built directly instead of by a tap so the controller can recreate it.
		ActivityController<PerlapproveActivity> controller = Robolectric.buildActivity(PerlapproveActivity.class).setup();
		// the page is rebuilt while the camera takes the first group's photo
		choose(controller.get(), R.id.allPic).getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		writePhoto(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// recreate destroys this instance and builds a new one from the same intent. The camera
		// result then goes to the new page, whose first group must still end up with the photo.
		PerlapproveActivity page = controller.recreate().get();
		Object placeholder = ((GridView) page.findViewById(R.id.allPic)).getAdapter().getItem(0);
		shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> ((GridView) page.findViewById(R.id.allPic)).getAdapter().getItem(0) != placeholder);

		// Refused twice: first with only one photo, then with the id number entered but three
		// photo groups still empty.
		submit(page, R.id.bt_grqueren, "请将内容填写完整");
		type(page, R.id.et_idcard, "110101199001010022");
		submit(page, R.id.bt_grqueren, "请将内容填写完整");
		// Cancelling the camera leaves the placeholder in place; the group is then filled for real
		// in the loop.
		cancelPhoto(page, R.id.zmidcard);
		for (int grid : new int[] { R.id.zmidcard, R.id.bmidcard, R.id.jnrenzheng }) {
			takePhoto(page, grid);
		}

		// view the first group's photo and delete it: the group asks for one again
		((GridView) page.findViewById(R.id.allPic)).performItemClick(null, 0, 0);
		// Tapping a filled tile starts the viewer with the group's photos in the intent, instead
		// of opening the popup.
		IntentForResult view = shadowOf(page).getNextStartedActivityForResult();
		// The viewer runs from that same intent; deleting its only photo finishes it at once.
		ViewPagerDeleteActivity viewer = Robolectric.buildActivity(ViewPagerDeleteActivity.class, view.intent).setup().get();
		viewer.findViewById(R.id.pager_delete).performClick();
		assertTrue(viewer.isFinishing());
		Intent deleted = shadowOf(viewer).getResultIntent();
		// The viewer reports original position 0 as deleted.
		assertEquals(Arrays.asList(0), deleted.getIntegerArrayListExtra("deleteIndexs"));
		// Feeding the result back empties the first group, so the next submit is refused until a
		// new photo is taken.
		shadowOf(page).receiveResult(view.intent, Activity.RESULT_OK, deleted);
		submit(page, R.id.bt_grqueren, "请将内容填写完整");
		takePhoto(page, R.id.allPic);

		// With every field and photo present, the success toast shows and the home page is
		// started.
		submit(page, R.id.bt_grqueren, SUBMITTED);
		waitForStart(HomePageActivity.class);
		assertEquals("1", Preference.GetPreference(page, "usercertified"));

		// A fresh log-in reloads the user, which shows that the id number and all four photo
		// addresses were stored.
		logIn("13800000002", 0);
		next(HomePageActivity.class);
		assertEquals("110101199001010022", DemoApplication.user.getCardcode());
		for (String photo : new String[] { DemoApplication.user.getUandp(), DemoApplication.user.getCardpic(),
				DemoApplication.user.getCardpic1(), DemoApplication.user.getWorkpic() }) {
			assertTrue(photo, photo.endsWith(".jpg"));
		}
	}

	@Test
	public void companyCertificationTakesAnAlbumPhotoAndThePersonalCentreReloadsTheUser() throws Exception {
		// The album's only photo must exist before PhotoAlbumActivity decodes it.
		writePhoto(new File(Images.path));
		logIn("13800000003", 1);
		// Home is built from the intent the log-in started, so the test can stop it and later
		// resume it.
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		home.get().findViewById(R.id.grzx_rbtn).performClick();
		// Waits until the personal centre shows its certification row before tapping it.
		waitFor(() -> home.get().findViewById(R.id.rel_rzzx) != null);
		home.get().findViewById(R.id.rel_rzzx).performClick();
		CompanyapproveActivity page = next(CompanyapproveActivity.class);
		// Home is stopped while the company page is in front, so the start and resume below act as
		// a return to it.
		home.pause().stop();

		type(page, R.id.et_fridcard, "110101198501010033");
		type(page, R.id.et_zhizhao, "91110000123456789X");
		// This group takes its photo from the album instead of the camera.
		choose(page, R.id.zmidcardq).getContentView().findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
		// The album runs from the page's own pick intent; tapping cell 0 ticks the provider's
		// single photo, and confirm returns it.
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick.intent).setup().get();
		((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, 0, 0);
		album.findViewById(R.id.album_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// The album's result intent is passed on to the page unchanged.
		shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		cancelPhoto(page, R.id.bmidcardq);
		for (int grid : new int[] { R.id.bmidcardq, R.id.scyyzzcard, R.id.yyzzcardq }) {
			takePhoto(page, grid);
		}

		submit(page, R.id.bt_querenq, SUBMITTED);
		// An accepted submit closes the company page and sets FragmentHomeOne.isReload.
		assertTrue(page.isFinishing());
		assertTrue(FragmentHomeOne.isReload);
		// Returning to home with isReload set fetches the user again; waitFor polls until the new
		// licence code appears.
		home.start().resume();
		waitFor(() -> "91110000123456789X".equals(DemoApplication.user.getLicensecode()));
		assertTrue(DemoApplication.user.getCardpic().endsWith(".jpg"));
		assertEquals("1", DemoApplication.user.getUsercertified());
	}
}
