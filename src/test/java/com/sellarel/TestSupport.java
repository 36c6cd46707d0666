package com.sellarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the server stand-in once for the tests, and waits for AQuery's and Picasso's callbacks.
 */
final class TestSupport {

	private static StandInServer server;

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
