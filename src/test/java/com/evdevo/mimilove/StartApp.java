/*
 * Runs the app's real start path once and prints it. SplashActivity is opened as the launcher
 * would open it, and the test waits until classtree is saved. It then advances the looper 2.5
 * seconds so the splash starts its next screen, and runs MainActivity with that intent.
 */
package com.evdevo.mimilove;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the real SplashActivity against the stand-in server, follows it
 * into MainActivity and prints what the screen shows. Not part of the test run (mvn test -Dtest=StartApp).
 */
public class StartApp extends AppTest {
	@Test
	public void start() {
		SplashActivity splash = open(SplashActivity.class, null);
		System.out.println("== SplashActivity, waiting for appapi/checkappupdate");
		waitFor(() -> !com.evdevo.mimilove.utils.AndroidUtils.getBusiconfig("classtree").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = next(splash);
		System.out.println("== Splash opened " + next.getComponent().getClassName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		waitFor(() -> false == screenText(main.get()).isEmpty());
		// A screen that never passes 200 characters is still printed, since the AssertionError
		// from waitFor is swallowed.
		try { waitFor(() -> screenText(main.get()).length() > 200); } catch (AssertionError e) { /* show what there is */ }
		System.out.println("== MainActivity shows:\n" + screenText(main.get()));
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// Only a dialog still showing is printed, read from its window's decor view.
		if (d != null && d.isShowing()) System.out.println("== and over it a dialog:\n" + screenText(d.getWindow().getDecorView()));
	}
}
