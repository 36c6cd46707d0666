/*
 * Robolectric tests of the rate dialog that launching MainActivity shows, checking its texts and
 * buttons and the counters kept in the "AppRater" shared preferences. Each test builds fresh
 * activities through launch(), which returns the newly shown dialog, and presses buttons through
 * press(). The order launch, press, launch shows how one choice changes the next launch.
 */
package com.sellarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate dialog that MainActivity's launch shows while AppRater allows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.prepare();
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("AppRater", Context.MODE_PRIVATE);
	}

	/** launches MainActivity; the rate dialog it shows, or null */
	private AlertDialog launch() {
		// Comparing with the dialog present before the build tells a dialog from this launch apart
		// from one left by an earlier launch in the same test.
		Dialog before = ShadowDialog.getLatestDialog();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest != before && latest.isShowing() ? (AlertDialog) latest : null;
	}

	/** the button's click reaches its listener through the main looper */
	private void press(AlertDialog dialog, int which) {
		// Without the idle, the started intent or the saved choice could still be pending when the
		// test reads it.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchShowsTheDialog() {
		AlertDialog dialog = launch();
		assertNotNull(dialog);
		assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(), "RATE APP"));
		assertNotNull(TestSupport.findText(dialog.getWindow().getDecorView(), "Rate this app 5 Stars! Thanks :)"));
		assertFalse(shadowOf(dialog).isCancelable());
		// After one launch, both the launch count and the showing count are 1.
		assertEquals(1, prefs().getInt("AppRater.LaunchCount", 0));
		assertEquals(1, prefs().getInt("AppRater.RateDialog.Show", 0));
	}

	@Test
	public void rateNowOpensTheStoreForGood() {
		press(launch(), DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.sellarel", store.getDataString());
		// Once the user has chosen to rate, a later launch shows no dialog.
		assertEquals(null, launch());
	}

	@Test
	public void rateNowFallsBackToTheWebStore() {
		AlertDialog dialog = launch();
		// checkActivities(true) makes startActivity fail for an intent that nothing resolves. The
		// market link then fails, and only the registered browser can take the web link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sellarel"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void closeAppAsksAgainNextLaunch() {
		press(launch(), DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(launch());
	}

	@Test
	public void thirtyShowingsAtMost() {
		// Starting at 29 showings, one more launch reaches 30 and still shows the dialog; the
		// launch after that shows none.
		prefs().edit().putInt("AppRater.RateDialog.Show", 29).commit();
		assertNotNull(launch());
		assertEquals(null, launch());
	}

	@Test
	public void canRateAppRule() {
		Context context = RuntimeEnvironment.getApplication();
		// canRateApp is false before any enterApp call and true after one. It is false again once
		// showings reach 30, and false when ChoiceMode is 0 even with showings reset.
		assertFalse(AppRater.canRateApp(context)); // never launched
		AppRater.enterApp(context);
		assertTrue(AppRater.canRateApp(context));
		prefs().edit().putInt("AppRater.RateDialog.Show", 30).commit();
		assertFalse(AppRater.canRateApp(context));
		prefs().edit().putInt("AppRater.RateDialog.Show", 0).putInt("AppRater.ChoiceMode", 0).commit();
		assertFalse(AppRater.canRateApp(context));
	}
}
