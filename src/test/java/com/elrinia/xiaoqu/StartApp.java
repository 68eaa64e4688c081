/*
 * Walks the app from AppStart through every activity it opens by itself, without tapping anything,
 * and saves the last screen as a PNG. The backend replacement is started first. For each screen,
 * the main looper is idled in 100 ms steps, at most 100 times, until the current activity has
 * started another one. The screen is then printed and the started activity is built from its
 * intent. A screen that starts nothing, or an intent without a component, ends the walk.
 */
package com.elrinia.xiaoqu;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * The start: runs the backend replacement, launches AppStart in Robolectric and follows each
 * activity that the app starts by itself, printing each screen's class and visible texts; the
 * last screen is written to target/last-screen.png. It taps nothing itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestHelper.backend();
		System.out.println("Backend replacement at http://" + System.getProperty("xiaoqu.host"));
		Activity activity = Robolectric.buildActivity(AppStart.class).setup().get();
		// The cap of ten screens ends the walk even if activities keep starting one another.
		for (int screens = 0; screens < 10; screens++) {
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Idling only moves Robolectric's clock, so the short real sleep gives background
				// threads time to post their results.
				Thread.sleep(20);
				// getNextStartedActivity takes the intent off the shadow's queue, so each started
				// activity is followed only once.
				next = shadowOf(activity).getNextStartedActivity();
			}
			// Printing comes before the break, so the final screen is printed as well.
			print(activity);
			if (next == null || next.getComponent() == null)
				break;
			// Passing the intent hands its extras to the new activity; asSubclass throws
			// ClassCastException for a class that is not an Activity.
			activity = (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
		View root = activity.getWindow().getDecorView();
		// createBitmap throws IllegalArgumentException if the decor view was never laid out and
		// has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream fails if the target
		// folder does not exist.
		File png = new File("target/last-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Last screen written to " + png.getAbsolutePath());
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		System.out.println("   " + TestHelper.texts(activity.getWindow().getDecorView()));
	}
}
