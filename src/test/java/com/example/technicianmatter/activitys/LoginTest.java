/*
 * Tests logging in by hand and automatically from the splash. It checks what a log-in saves to
 * preferences and DemoApplication.user, and where each kind of user is sent. It also covers how
 * refusals, an unreachable backend and an answer that is not JSON are reported. Several tests
 * replace or stop the backend on the same port and restart it so that stopBackend still finds it
 * running.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.example.technicianmatter.constants.ResultCode;
import com.example.technicianmatter.constants.UrlConstants;
import com.example.technicianmatter.tools.Preference;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Log in, by hand or remembered. */
public class LoginTest extends Harness {
	/**
	 * The field is set when JUnit creates the test instance, so each test gets the application of
	 * its own Robolectric environment.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void logInSavesTheUserAndRemembersThePassword() throws Exception {
		LoginActivity login = openLogin();
		// Clicking rdbtn_em_accept before logging in is what makes the phone and password reappear
		// on the second log-in page below.
		login.findViewById(R.id.rdbtn_em_accept).performClick();
		type(login, R.id.et_tell, "13800000001");
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// The loading dialog appears as soon as the button is clicked, and is set to null once the
		// log-in has finished.
		assertTrue(ResultCode.dialogLoading.isShowing());
		waitFor(() -> login.isFinishing());
		next(HomePageActivity.class);
		assertNull(ResultCode.dialogLoading);
		assertEquals("张师傅", DemoApplication.user.getUsername());
		assertEquals("1", Preference.GetPreference(app, "userid"));
		assertEquals("2", Preference.GetPreference(app, "servicetype"));
		assertEquals("1", Preference.GetPreference(app, "usercertified"));

		// A new log-in page shows the saved phone and password.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.et_tell)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
	}

	@Test
	public void aUserWithoutANameIsSentToTheInformationPage() throws Exception {
		// The backend's account for this phone has no name, so the information page opens instead
		// of home.
		logIn("13800000004", 0);
		next(InformationActivity.class);
	}

	@Test
	public void refusedLogInsShowTheReasonAndAnUnreachableBackendFails() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.et_tell, "13800000001");
		type(login, R.id.et_pwd, "654321");
		login.findViewById(R.id.bt_login).performClick();
		waitForToast("用户名或密码错误");

		// a company's account under the personal user type
		type(login, R.id.et_tell, "13800000003");
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// The page stays open after a refusal.
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());

		// With the backend stopped the request fails, which gives the failure toast. The backend
		// is then restarted on the same port so stopBackend can stop it.
		backend.stop();
		login.findViewById(R.id.bt_login).performClick();
		waitForToast("登录失败！！！");
		backend.start(URI.create(UrlConstants.SERVER).getPort());
	}

	@Test
	public void aLogInBeforeAnyStartIsCountedStillChecksTheAnswerAndSavesTheUser() throws Exception {
		// Built directly, so the "count" preference is still zero.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_tell, "13800000001");
		type(login, R.id.et_pwd, "654321");
		login.findViewById(R.id.bt_login).performClick();
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(app).getNextStartedActivity());
		type(login, R.id.et_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// Even on this path the accepted log-in saves userid.
		waitForStart(InformationActivity.class);
		assertEquals("1", Preference.GetPreference(app, "userid"));
	}

	@Test
	public void withoutRememberPasswordNothingIsKeptAndTheStartShowsTheLogInPage() throws Exception {
		logIn("13800000001", 0);
		next(HomePageActivity.class);
		// The password is saved as an empty string.
		assertEquals("", Preference.GetPreference(app, "PASSWORD"));
		// With the count no longer zero and no remembered password, the splash goes to the log-in
		// page.
		Robolectric.buildActivity(SplashyDemo.class).setup();
		waitForStart(LoginActivity.class);
	}

	@Test
	public void aRememberedLogInLogsInOnStartAndARefusedOneFallsBackToTheLogInPage() throws Exception {
		// the remember-password box was ticked before
		app.getSharedPreferences("userInfo", 0).edit().putBoolean("ISCHECK", true).commit();
		// Spinner position 1 is saved as usertype "2".
		logIn("13800000003", 1);
		next(HomePageActivity.class);
		Robolectric.buildActivity(SplashyDemo.class).setup();
		waitForStart(HomePageActivity.class);
		assertEquals("2", Preference.GetPreference(app, "usertype"));

		// the password was changed elsewhere
		Preference.SetPreference(app, "PASSWORD", "654321");
		Robolectric.buildActivity(SplashyDemo.class).setup();
		waitForToast("用户名或密码错误");
		// After the refusal only the log-in page is started.
		waitForStart(LoginActivity.class);
		assertNull(shadowOf(app).getNextStartedActivity());

		// an answer that is not JSON, such as an error page
		int port = URI.create(UrlConstants.SERVER).getPort();
		backend.stop();
		// Binds a plain HttpServer to the freed port. Every path gets status 200 and exactly the
		// six bytes of "<html>", matching the declared length.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		page.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("<html>".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		page.start();
		try {
			// The splash treats the unparsable answer as a failure and opens the log-in page.
			Robolectric.buildActivity(SplashyDemo.class).setup();
			waitForStart(LoginActivity.class);
		} finally {
			// The page server always stops and the backend comes back, even if the wait fails.
			page.stop(0);
			backend.start(port);
		}
	}
}
