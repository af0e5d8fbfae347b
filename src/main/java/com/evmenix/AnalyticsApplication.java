package com.evmenix;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application holds the one analytics tracker that the activity sends its events through.
 */
public class AnalyticsApplication extends Application {
	private Tracker mTracker;

	/**
	 * Gets the default Tracker for this Application, made on first use.
	 */
	synchronized public Tracker getDefaultTracker() {
		// Made lazily under the lock, so callers on any thread share one tracker and never get
		// two.
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
