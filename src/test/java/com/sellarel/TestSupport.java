package com.sellarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import standin.StandInServer;

/**
 * Starts the server stand-in once for the tests, and waits for AQuery's and Picasso's callbacks.
 */
final class TestSupport {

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
		if (server == null) {
			server = new StandInServer();
			server.start();
		}
	}

	static void stopServer() {
		server.stop();
		server = null;
	}

	/**
	 * The shown TextView under root with this text, such as a Crouton's, or null.
	 */
	static TextView findText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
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
