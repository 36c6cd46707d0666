/*
 * Stand-in for the Novoda location library (no registry serves it), built on LocationManager: it
 * asks the best enabled provider for updates, keeps the newest location and broadcasts the
 * settings' update action to the settings' package.
 */
package com.novoda.location;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.novoda.location.exception.NoProviderAvailable;

public class Locator implements LocationListener {

	private Context mContext;
	private LocatorSettings mSettings;
	private Location mLocation;

	Locator() {
	}

	public void prepare(Context context, LocatorSettings settings) {
		mContext = context;
		mSettings = settings;
	}

	public void startLocationUpdates() throws NoProviderAvailable {
		String provider = locationManager().getBestProvider(new Criteria(), true);
		if (provider == null) {
			throw new NoProviderAvailable();
		}
		locationManager().requestLocationUpdates(provider, mSettings.updatesInterval,
				mSettings.updatesDistance, this);
	}

	public void stopLocationUpdates() {
		locationManager().removeUpdates(this);
	}

	public Location getLocation() {
		return mLocation;
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
		mContext.sendBroadcast(new Intent(mSettings.updateAction).setPackage(mSettings.packageName));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private LocationManager locationManager() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}
}
