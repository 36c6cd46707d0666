/*
 * Prepares one app-wide Locator at startup with the package name and a package-specific update
 * action, and hands both to activities that register a receiver for that action.
 */
package com.sellarel;

import android.app.Application;

import com.novoda.location.Locator;
import com.novoda.location.LocatorFactory;
import com.novoda.location.LocatorSettings;

public class MyApp extends Application {

	private static Locator locator;

	@Override
	public void onCreate() {
		super.onCreate();

		LocatorSettings settings = new LocatorSettings(getPackageName(), getUpdateAction());
		settings.setUpdatesInterval(6000000L); // 100 minutes
		settings.setUpdatesDistance(50); // 50 meters

		locator = LocatorFactory.getInstance();
		locator.prepare(getApplicationContext(), settings);
	}

	public Locator getLocator() {
		return locator;
	}

	public String getUpdateAction() {
		return getPackageName() + ".action.ACTION_FRESH_LOCATION";
	}
}
