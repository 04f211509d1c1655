/*
 * Robolectric run that launches the app through its launcher intent, follows the splash to
 * MainActivity, and for each of the four tabs prints the name of the tab's activity and its
 * on-screen texts and saves a 480×800 PNG. TestServer.get is called first, and TestServer.idle is
 * called after the launch and after each tab switch.
 */
package com.cysatec.zhuangpinzhi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app from its launcher against the server stand-in and shows each tab.
 * Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		TestServer.get();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch intent, so this starts whichever activity the manifest
		// names as launcher.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("launcher: " + splash.getClass().getSimpleName());
		TestServer.idle(3500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// Builds MainActivity with the intent the splash started, so the splash's extras carry
		// over.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		System.out.println("then: " + main.getClass().getSimpleName());
		TabHost host = main.getTabHost();
		for (int i = 0; i < 4; i++) {
			host.setCurrentTab(i);
			TestServer.idle(3000);
			View screen = main.getWindow().getDecorView();
			System.out.println("== tab " + i + ": " + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
			for (String text : TestServer.texts(screen))
				System.out.println("  " + text);
			// The decor view is measured and laid out at a fixed 480×800 before drawing so that it
			// fills the bitmap exactly.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			// GraphicsMode NATIVE makes this draw real pixels into the bitmap.
			screen.draw(new Canvas(bitmap));
			// The relative path resolves against the working directory, and the target directory
			// must already exist.
			try (FileOutputStream out = new FileOutputStream("target/tab-" + i + ".png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}
}
