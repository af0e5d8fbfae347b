package com.evmenix;

import android.content.Intent;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The rest of the phone's part in every Robolectric run: Robolectric starts this in place of the
 * manifest's AnalyticsApplication. The media player knows the click sound, and the battery level
 * is a sticky broadcast, as a phone sends it.
 */
public class TestAnalyticsApplication extends AnalyticsApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		// A 30 ms sound with no preparation delay, so the click can start at once.
		ShadowMediaPlayer.addMediaInfo(
				DataSource.toDataSource("android.resource://" + getPackageName() + "/" + R.raw.click1),
				new ShadowMediaPlayer.MediaInfo(30, 0));
		// Sticky, so a receiver registered later still gets level 75 at once.
		sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 75));
	}
}
