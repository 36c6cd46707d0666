/*
 * Stand-in for the Novoda location library (no registry serves it): where fresh locations are
 * broadcast, and how often updates are asked for.
 */
package com.novoda.location;

public class LocatorSettings {

	final String packageName;
	final String updateAction;
	long updatesInterval;
	int updatesDistance;

	public LocatorSettings(String packageName, String updateAction) {
		this.packageName = packageName;
		this.updateAction = updateAction;
	}

	public void setUpdatesInterval(long millis) {
		updatesInterval = millis;
	}

	public void setUpdatesDistance(int meters) {
		updatesDistance = meters;
	}
}
