/*
 * Stand-in for the Novoda location library (no registry serves it): the one Locator of the process.
 */
package com.novoda.location;

public class LocatorFactory {

	private static final Locator INSTANCE = new Locator();

	public static Locator getInstance() {
		return INSTANCE;
	}
}
