/*
 * Helpers shared by the Robolectric tests. prepare() runs before each test, clears Crouton's queue
 * and makes sure one StandInServer runs, held in a static field across tests; stopServer and
 * startServer let a test take the server down and bring it back. waitFor drives the main looper in
 * 10 ms steps so asynchronous replies and image loads reach the views, and shows and findText are
 * the conditions the tests wait on.
 */
package com.sellarel;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import standin.StandInServer;

/**
 * Starts the server stand-in once for the tests, and waits for AQuery's and Picasso's callbacks.
 */
final class TestSupport {

	/** the colours of the stand-in's profile.png and thumb.png */
	static final int PROFILE_COLOR = Color.rgb(0xef, 0x6c, 0x00), POSTER_COLOR = Color.rgb(0x15, 0x65, 0xc0);

	private static StandInServer server;

	/**
	 * Before each test: Crouton's queue is static and would keep an earlier test's alert, whose
	 * removal went with that test's main looper.
	 */
	static void prepare() throws Exception {
		Crouton.cancelAllCroutons();
		startServer();
	}

	static void startServer() throws Exception {
		// Starting only when the field is null keeps one server for the whole run; stopServer
		// nulls the field so the next call starts a new server.
		if (server == null) {
			server = new StandInServer();
			server.start();
		}
	}

	static void stopServer() {
		// Needs a running server, because server is null after an earlier stop.
		server.stop();
		server = null;
	}

	/**
	 * Whether the image shows a bitmap of this colour, as Picasso sets it.
	 */
	static boolean shows(ImageView image, int color) {
		// Only pixel (0, 0) is compared, so any bitmap whose top-left pixel has this colour
		// passes.
		return image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == color;
	}

	/**
	 * The shown TextView under root with this text, such as a Crouton's, or null.
	 */
	static TextView findText(View root, String text) {
		// isShown is false for a view that is hidden itself or under a hidden parent, so text in a
		// GONE or INVISIBLE branch is not found.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		// The search is depth-first over children in order, and the first match is returned.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Idles the main looper, moving its clock, until the condition holds; 10 seconds at most.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of 10 ms make the 10 seconds. idleFor moves the looper clock so delayed
		// posts run, and the sleep gives background threads real time to answer.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out waiting");
	}
}
