/*
 * Drives the app inside Robolectric. Before each test it clears the app's static state and starts
 * a BackendServer built from a JSON file on the port named in UrlConstants.SERVER. It also sends
 * System.out into a shared buffer, so tests can read the SMS codes the backend prints. Tests move
 * from screen to screen with next, which takes the activity the app last asked to start. Because
 * answers come back on other threads, tests poll with waitFor, which keeps the main looper running
 * while it checks. logIn and openLogin build on these, and which path they take depends on the
 * "count" preference.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.BackendServer;

import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.fragments.FragmentHomeOne;
import com.example.technicianmatter.tools.Preference;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh stand-in backend (stubs/backend-data.json) at the address that
 * UrlConstants reads from technicianmatter.server, and plays the host's part: it starts the
 * activity that the app asks for. The app's static state is cleared between tests, as a new
 * process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	/**
	 * A new server is built from the JSON file for every test. Tests may stop and restart it, but
	 * it must be running again before stopBackend calls stop.
	 */
	protected BackendServer backend;
	/** The console, where the backend's SMS stand-in prints the codes. */
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Holds the System.out that was in place before the test, so stopBackend can put it back;
	 * without it, output from later tests would keep going into the static buffer.
	 */
	private PrintStream stdout;

	@Before
	public void startBackend() throws Exception {
		// Sets the static mPerferences field of Preference to null by reflection, so nothing
		// stored there by one test carries over to the next test's application.
		Field prefs = Preference.class.getDeclaredField("mPerferences");
		prefs.setAccessible(true);
		prefs.set(null, null);
		// the user works the screen by touch
		ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
		// Static fields that outlive activities are reset here, because Robolectric reuses the
		// same class loader state between tests.
		DemoApplication.user = null;
		FragmentHomeOne.isReload = false;
		backend = new BackendServer(new File("stubs/backend-data.json"));
		// The port is taken from the app's own server URL, so the app's requests reach this
		// backend.
		backend.start(URI.create(UrlConstants.SERVER).getPort());
		stdout = System.out;
		// The buffer is static and shared by all tests, so it is emptied before capture starts.
		// Otherwise smsCode could find a code printed in an earlier test. Autoflush makes each
		// println land in the buffer at once.
		console.reset();
		System.setOut(new PrintStream(console, true, "UTF-8"));
	}

	@After
	public void stopBackend() {
		// Output is restored first so any message printed while the backend stops goes to the real
		// console. ImageLoader is a process-wide singleton, so it is destroyed here only if
		// something initialised it during the test.
		System.setOut(stdout);
		backend.stop();
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Starts the activity that the app last asked for, which must be of this type. */
	static <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each start is consumed
		// exactly once, and a second next for the same start fails the null check.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building with the app's own intent passes its extras to the new activity, and setup
		// takes it through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds: the backend answers on other threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is ten seconds of wall time. Each pass advances the main looper by 10 ms of
		// simulated time, then sleeps 10 ms of real time so backend threads can answer. The
		// condition is always checked at least once.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		fail("timed out");
	}

	/**
	 * peek leaves the intent queued, so next can still take it and check its class.
	 */
	static <T extends Activity> T waitForStart(Class<T> type) throws InterruptedException {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(type);
	}

	static void waitForToast(String text) throws InterruptedException {
		// Only the most recent toast is compared, so a matching toast that is followed by another
		// one is not seen.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Every text that the window shows, in order. */
	static String texts(View view) {
		// Walks the views depth first. A view that is not VISIBLE adds nothing and its children
		// are skipped. Every TextView, including buttons and edit fields, adds its text and a
		// newline, in child order.
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** The last code that the backend sent to the phone. */
	static String smsCode(String phone) throws Exception {
		// The code is the six characters that follow the last place this prefix appears, so after
		// a resend the newest code is returned. If the prefix never appears, waitFor fails after
		// its timeout.
		String mark = "短信验证码 " + phone + ": ";
		waitFor(() -> console.toString(StandardCharsets.UTF_8).contains(mark));
		String text = console.toString(StandardCharsets.UTF_8);
		return text.substring(text.lastIndexOf(mark) + mark.length()).substring(0, 6);
	}

	/** The row that a list shows for the adapter's position, scrolled into view. */
	static View row(ListView list, int position) throws InterruptedException {
		// Converts an adapter position to a list position: with one header, position 0 becomes 1.
		int at = position + list.getHeaderViewsCount();
		if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
			// The list is only scrolled when the row is off screen, which avoids an extra layout
			// when it is already visible.
			list.setSelection(at);
		}
		// Child indexes count from the first visible row. For example, at 3 with first visible 2
		// gives child 1. This only holds once layout has finished and the row is on screen.
		waitFor(() -> !list.isLayoutRequested() && at >= list.getFirstVisiblePosition()
				&& at <= list.getLastVisiblePosition());
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	/** A finger on the view at this height. */
	static void touch(View view, int action, float y) {
		// x is fixed at 100 and only y changes. Down time and event time are the same.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	static void click(View view, int id) {
		view.findViewById(id).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A first start: the splash opens the guide, whose button opens the log-in page. */
	static LoginActivity openLogin() {
		Robolectric.buildActivity(SplashyDemo.class).setup();
		next(GuideActivity.class).findViewById(R.id.bt_start).performClick();
		return next(LoginActivity.class);
	}

	static void logIn(String phone, int usertype) throws InterruptedException {
		logIn(phone, "123456", usertype);
	}

	/** Logs in through the log-in page (user type position: 0 个人, 1 企业). */
	static void logIn(String phone, String password, int usertype) throws InterruptedException {
		// A "count" of zero means the app has never been started, so the splash and guide are
		// walked first. Otherwise LoginActivity is built directly.
		LoginActivity login = RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).getInt("count", 0) == 0
				? openLogin() : Robolectric.buildActivity(LoginActivity.class).setup().get();
		((Spinner) login.findViewById(R.id.loginname)).setSelection(usertype);
		// Idling lets the spinner's selection callback run before the fields are filled.
		shadowOf(Looper.getMainLooper()).idle();
		type(login, R.id.et_tell, phone);
		type(login, R.id.et_pwd, password);
		login.findViewById(R.id.bt_login).performClick();
		// The log-in page finishes once the backend accepts. Callers then take whichever activity
		// it started with next.
		waitFor(() -> login.isFinishing());
	}
}
