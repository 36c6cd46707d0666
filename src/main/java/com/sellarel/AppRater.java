/*
 * Counts app launches and rate-dialog showings in a private SharedPreferences file, and opens the
 * store page or a share chooser for the app. enterApp and showAppRaterDialog raise the stored
 * counters, and canRateApp reads them with the saved choice to decide whether the dialog may
 * appear. The dialog's buttons store the user's choice. Pressing rate now stores CHOICE_MODE_NOW,
 * so canRateApp returns false while that value stays stored. The other button stores the later
 * choice, which is also assumed when nothing is stored.
 */
package com.sellarel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import org.holoeverywhere.app.AlertDialog;

public class AppRater {
	/**
	 * One preferences file holds every key below; the same name doubles as the log tag in
	 * openAppInGooglePlay.
	 */
	private static final String PREF_NAME = "AppRater";
	private static final String KEY_LAUNCH_COUNT = "AppRater.LaunchCount";
	private static final String KEY_RATE_DIALOG_SHOW = "AppRater.RateDialog.Show";
	private static final String KEY_CHOICE_MODE = "AppRater.ChoiceMode";

	private static final int CHOICE_MODE_NOW = 0;
	private static final int CHOICE_MODE_LATER = 1;

	/**
	 * With a threshold of 1, the dialog is allowed after the first recorded launch: a stored count
	 * of 0 gives false, and 1 gives true.
	 */
	private static final int SHOW_RATE_DIALOG_FROM = 1;
	/**
	 * The cap on showings counted by increaseRateAppDialogShow; once 30 are stored, canRateApp
	 * returns false.
	 */
	private static final int MAX_NUMBER_SHOW_RATE_DIALOG = 30;

	/**
	 * A missing count reads as 0, so the first call stores 1; commit writes synchronously before
	 * returning.
	 */
	public static void enterApp(Context context) {
		SharedPreferences pref = getPref(context);

		// Increase launch count
		int launchCount = pref.getInt(KEY_LAUNCH_COUNT, 0);
		launchCount++;
		pref.edit().putInt(KEY_LAUNCH_COUNT, launchCount).commit();
	}

	private static void increaseRateAppDialogShow(Context context) {
		SharedPreferences pref = getPref(context);
		int numberShow = pref.getInt(KEY_RATE_DIALOG_SHOW, 0);
		numberShow++;
		pref.edit().putInt(KEY_RATE_DIALOG_SHOW, numberShow).commit();
	}

	private static void setRateAppNow(Context context) {
		SharedPreferences pref = getPref(context);
		pref.edit().putInt(KEY_CHOICE_MODE, CHOICE_MODE_NOW).commit();
	}

	private static void setRateAppLater(Context context) {
		SharedPreferences pref = getPref(context);
		pref.edit().putInt(KEY_CHOICE_MODE, CHOICE_MODE_LATER).commit();
	}

	/**
	 * For example, 3 launches, 29 showings and no stored choice give true; one more showing makes
	 * 30 and the result turns false.
	 */
	public static boolean canRateApp(Context context) {
		SharedPreferences pref = getPref(context);
		int numberShow = pref.getInt(KEY_RATE_DIALOG_SHOW, 0);
		int choiceMode = pref.getInt(KEY_CHOICE_MODE, CHOICE_MODE_LATER);
		int launchCount = pref.getInt(KEY_LAUNCH_COUNT, 0);
		return launchCount >= SHOW_RATE_DIALOG_FROM
				&& numberShow < MAX_NUMBER_SHOW_RATE_DIALOG
				&& choiceMode == CHOICE_MODE_LATER;
	}

	/**
	 * The dialog is not cancelable, so it closes only through one of its two buttons. The showing
	 * is counted right after show(), whichever button is later pressed.
	 */
	public static void showAppRaterDialog(final Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);

		// set title
		alertDialogBuilder.setTitle(RATE_TITLE);
		// Icon Of Dialog
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);

		// set dialog message
		alertDialogBuilder
				.setMessage(RATE_CONTENT)
				.setCancelable(false)
				.setPositiveButton(RATE_NOW,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								openAppInGooglePlay(context);
								setRateAppNow(context);
							}
						})
				.setNegativeButton(RATE_LATER,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								setRateAppLater(context);
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

		increaseRateAppDialogShow(context);
	}

	/**
	 * URL of Google Play Native App
	 */
	public static final String URL_GOOGLE_PLAY_NATIVE_APP_PREFIX = "market://details?id=";

	/**
	 * URL of Google Play Web App
	 */
	public static final String URL_GOOGLE_PLAY_WEB_APP_PREFIX = "https://play.google.com/store/apps/details?id=";

	/**
	 * Tries the market: URI first; if startActivity throws, for example when no installed app
	 * handles it, it retries with the https store page. The logged URL shows which one was used.
	 */
	public static void openAppInGooglePlay(Context context) {
		String packageName = context.getPackageName();
		String url = URL_GOOGLE_PLAY_NATIVE_APP_PREFIX + packageName;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			url = URL_GOOGLE_PLAY_WEB_APP_PREFIX + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
		Log.d(PREF_NAME, "openAppInGooglePlay: " + url);

	}

	/**
	 * Offers the app's name and its store web link to any app that sends text.
	 */
	public static void shareThisApp(Context context) {
		// The app name serves as both the subject and the chooser title; the text is the name
		// followed by the web store link.
		String title = context.getResources().getString(R.string.app_name);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + URL_GOOGLE_PLAY_WEB_APP_PREFIX + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * Every method here reads and writes through this private-mode file.
	 */
	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static final String RATE_CONTENT = "Rate this app 5 Stars! Thanks :)";
	private static final String RATE_TITLE = "RATE APP";
	private static final String RATE_LATER = "Close App";
	private static final String RATE_NOW = "RATE NOW";
}
