/*
 * Stand-in for the Novoda location library (no registry serves it): no location provider is enabled.
 */
package com.novoda.location.exception;

public class NoProviderAvailable extends Exception {

	private static final long serialVersionUID = 1L;
}
