// Stand-in for the AppBrain ad SDK, which no registry serves: an interstitial that is asked for
// shows as a toast that says so. It fetches and shows no ad.
package com.appbrain;

import android.content.Context;
import android.widget.Toast;

public class AppBrain {

	public static void init(Context context) {
	}

	public static AdService getAds() {
		return new AdService();
	}

	public static class AdService {
		public boolean showInterstitial(Context context) {
			Toast.makeText(context, "AppBrain interstitial (stand-in)", Toast.LENGTH_SHORT).show();
			return true;
		}
	}
}
