/*
 * A FrameLayout whose constructor starts an InterstitialAd for its activity, so creating the
 * layout is enough to request ads.
 */
package com.eldato.android;

import android.app.Activity;
import android.widget.FrameLayout;

import com.eldato.android.interstitial.w.InterstitialAd;

/**
 * The SDK's layout in the host's screen. Making it starts the SDK's ads for its activity.
 */
public class EldatoLayout extends FrameLayout {

	public EldatoLayout(Activity activity) {
		super(activity);
		// Runs during construction, before the host has attached or filled the layout.
		new InterstitialAd().show(activity);
	}
}
