// Stand-in for the Google Mobile Ads banner, which no registry serves: a plain view that says an
// ad was asked for. It fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText("Ad banner (stand-in)");
	}
}
