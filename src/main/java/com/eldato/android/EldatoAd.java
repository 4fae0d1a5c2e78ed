/*
 * Entry point for the fallback self ad; constructing a SelfAdView alone starts its load and
 * display.
 */
package com.eldato.android;

import android.app.Activity;

import com.eldato.android.ad.SelfAdView;

public final class EldatoAd {

	/** Shows the SDK's own ad, which loads and then opens itself, when no other ad is had. */
	public static void showFallbackAd(Activity activity) {
		new SelfAdView(activity);
	}
}
