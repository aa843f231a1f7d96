/*
 * Opens the login screen once, then builds the splash again and checks that it starts nothing
 * during setup but later starts LoginActivity and finishes itself.
 */
package com.example.technicianmatter.activitys;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** First start and later starts. */
public class StartTest extends Harness {

	@Test
	public void firstStartShowsTheGuideThenLaterStartsWaitOnTheSplashForLogIn() throws Exception {
		openLogin();
		SplashyDemo splash = Robolectric.buildActivity(SplashyDemo.class).setup().get();
		// peekNextStartedActivity does not consume the intent, so null here means the splash
		// postpones its start and does not launch during setup.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
		waitForStart(LoginActivity.class);
		waitFor(() -> splash.isFinishing());
	}
}
