// Stand-in for the Google Analytics tracker, which no registry serves: send logs the hit it is
// handed under the tag "Tracker", so a run can see it. Nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> params) {
		Log.i("Tracker", "hit " + params);
	}
}
