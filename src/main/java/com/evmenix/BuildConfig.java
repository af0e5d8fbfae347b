package com.evmenix;

public final class BuildConfig {
	/**
	 * Whether we are in debug mode.
	 */
	public final static boolean DEBUG = false;
}
