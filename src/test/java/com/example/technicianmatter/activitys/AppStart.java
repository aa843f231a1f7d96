/*
 * Screenshot walk-through rather than a check: it asserts nothing beyond the pages it waits for.
 * show needs a laid-out activity, so each page is passed in after setup or after Harness has
 * waited for it.
 */
package com.example.technicianmatter.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host: runs the app under Robolectric as a user meets it, from DemoApplication
 * and the launcher SplashyDemo, and prints each screen's texts with a screenshot of it
 * (target/start-N.png). A first start shows the guide, whose button opens the log-in page; a later
 * start waits on the splash, then shows the log-in page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	/**
	 * Numbers the screenshots in the order they are shown, starting at 1.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		// setup runs create through resume, so the splash window is laid out before it is drawn.
		show(Robolectric.buildActivity(SplashyDemo.class).setup().get());
		GuideActivity guide = Harness.next(GuideActivity.class);
		show(guide);
		// Runs the guide's own listener, which starts the log-in page.
		guide.findViewById(R.id.bt_start).performClick();
		show(Harness.next(LoginActivity.class));
		// Second launch in the same run: this time the expected path is the splash's wait, then
		// log-in.
		show(Robolectric.buildActivity(SplashyDemo.class).setup().get());
		show(Harness.waitForStart(LoginActivity.class));
	}

	private void show(Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		// createBitmap throws if the decor view has a width or height of 0, so the view must
		// already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target folder must already exist
		// for the stream to open.
		File file = new File("target", "start-" + (++shot) + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")\n" + Harness.texts(root));
	}
}
