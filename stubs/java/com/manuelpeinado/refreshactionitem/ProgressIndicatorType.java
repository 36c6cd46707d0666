/*
 * Stand-in for the RefreshActionItem library (no registry serves it): the progress kinds in use.
 */
package com.manuelpeinado.refreshactionitem;

public enum ProgressIndicatorType {
	INDETERMINATE
}
