/*
 * Checks the splash delay and the first-run guide on Robolectric's main looper. The first splash
 * must start nothing by 1900 ms but must start NavigationActivity by 2000 ms, and the guide's go
 * button leads to LoginActivity.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.Screens;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends Screens {
	@Test
	public void firstRunShowsTheGuideThenLoginLaterRunsGoStraightToLogin() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Activity guide = next(splash);
		assertTrue(guide instanceof NavigationActivity);
		guide.findViewById(R.id.navigation_go).performClick();
		assertTrue(next(guide) instanceof LoginActivity);

		// A second splash in the same test is expected to skip the guide, so the first run's visit
		// must be remembered.
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(next(again) instanceof LoginActivity);
	}
}
