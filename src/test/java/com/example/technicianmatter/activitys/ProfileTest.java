/*
 * Tests the personal centre: what it shows, each page it opens, and logging out. It also covers
 * saving a new user's information, a company editing its details, choosing a service type and the
 * about page. personalCentre logs in and switches home to the fragment that holds tv_name4, and
 * most tests start from there. Pages are taken with next or waitForStart, and each test checks
 * what ends up in preferences or DemoApplication.user.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.technicianmatter.tools.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The personal centre and the pages it opens. */
public class ProfileTest extends Harness {

	/**
	 * tv_name4 only exists once the fragment's view has been added after the click.
	 */
	private HomePageActivity personalCentre(String phone, int usertype) throws Exception {
		logIn(phone, usertype);
		HomePageActivity home = next(HomePageActivity.class);
		home.findViewById(R.id.grzx_rbtn).performClick();
		waitFor(() -> home.findViewById(R.id.tv_name4) != null);
		return home;
	}

	@Test
	public void thePersonalCentreShowsTheUserOpensEachPageAndLogsOut() throws Exception {
		HomePageActivity home = personalCentre("13800000001", 0);
		assertEquals("张师傅", ((TextView) home.findViewById(R.id.tv_name4)).getText());
		ImageView avatar = home.findViewById(R.id.iv_pic);
		waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);

		// The two arrays are read in step: row i must open page i. Each start is consumed so it
		// does not pile up.
		int[] rows = { R.id.rel_infor, R.id.rel_fwlb, R.id.rel_rzzx, R.id.rel_dd, R.id.rel_pj, R.id.rel_gywm };
		Class<?>[] pages = { InformationActivity.class, ServeActivity.class, PerlapproveActivity.class,
				MyOrderActivity.class, MyAccessActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
		}

		// Confirming the log-out dialog opens the log-in page, empties the "checked" preference
		// and finishes home.
		home.findViewById(R.id.rel_tcdl).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForStart(LoginActivity.class);
		assertEquals("", Preference.GetPreference(home, "checked"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void aNewUsersInformationIsSavedThenTheHomePageOpens() throws Exception {
		logIn("13800000004", 0);
		InformationActivity info = next(InformationActivity.class);
		// Saving with empty fields is refused with a toast.
		info.findViewById(R.id.bt_save).performClick();
		waitForToast("请将内容填写完整");
		type(info, R.id.username, "钱师傅");
		type(info, R.id.usersex, "男");
		type(info, R.id.userage, "40");
		type(info, R.id.useraddr, "北京市朝阳区");
		info.findViewById(R.id.bt_save).performClick();
		// A full save finishes the information page, stores the name in preferences and updates
		// DemoApplication.user.
		waitForStart(HomePageActivity.class);
		assertTrue(info.isFinishing());
		assertEquals("钱师傅", Preference.GetPreference(info, "username"));
		assertEquals("北京市朝阳区", DemoApplication.user.getUseraddr());
	}

	@Test
	public void aCompanyEditsItsInformationFromThePersonalCentreAndReturns() throws Exception {
		// For a company account rel_infor opens CompanymationActivity, already filled in from the
		// backend.
		personalCentre("13800000003", 1).findViewById(R.id.rel_infor).performClick();
		CompanymationActivity info = next(CompanymationActivity.class);
		assertEquals("安居家政服务公司", ((EditText) info.findViewById(R.id.username)).getText().toString());
		assertEquals("王经理", ((EditText) info.findViewById(R.id.company_contact)).getText().toString());
		type(info, R.id.worknum, "25");
		info.findViewById(R.id.bt_save).performClick();
		// Saving finishes the page without starting another one, which returns the user to the
		// personal centre.
		waitFor(() -> info.isFinishing());
		assertEquals("25", DemoApplication.user.getWorknum());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aChosenServiceTypeIsMarkedSavedAndLeadsToCertification() throws Exception {
		logIn("13800000004", 0);
		next(InformationActivity.class);
		ServeActivity serve = Robolectric.buildActivity(ServeActivity.class).setup().get();
		serve.findViewById(R.id.submit).performClick();
		// Submitting with nothing chosen is refused.
		waitForToast("请选择修改的服务类别");

		GridLayout grid = serve.findViewById(R.id.root);
		// The grid holds 24 service cells; tags "5" and "6" pick two of them.
		assertEquals(24, grid.getChildCount());
		TextView pipes = grid.findViewWithTag("5");
		TextView locks = grid.findViewWithTag("6");
		pipes.performClick();
		// Only the last cell clicked stays chosen: it turns white while the earlier one returns to
		// #66bc4d.
		locks.performClick();
		assertEquals("开换锁", ((TextView) serve.findViewById(R.id.service)).getText());
		assertEquals(Color.WHITE, locks.getCurrentTextColor());
		assertEquals(Color.parseColor("#66bc4d"), pipes.getCurrentTextColor());

		serve.findViewById(R.id.submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("修改成功！");
		waitForStart(PerlapproveActivity.class);
		// The saved service type is "6", the tag of the chosen cell.
		assertEquals("6", Preference.GetPreference(serve, "servicetype"));

		// A new page marks the saved type as chosen.
		ServeActivity again = Robolectric.buildActivity(ServeActivity.class).setup().get();
		assertEquals(Color.WHITE, ((TextView) again.findViewById(R.id.root).findViewWithTag("6")).getCurrentTextColor());
	}

	@Test
	public void theAboutPageShowsTheAboutTextAndCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.tv_text)).getText().toString().startsWith("技师端"));
		about.findViewById(R.id.ib_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void theServiceTypePageOpensWithItsLayout() {
		FWTypeActivity page = Robolectric.buildActivity(FWTypeActivity.class).setup().get();
		// The check covers every visible text in the window, so it holds wherever the layout puts
		// the title.
		assertTrue(texts(page.getWindow().getDecorView()).contains("服务类别"));
	}
}
