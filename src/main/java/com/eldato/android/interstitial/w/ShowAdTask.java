/*
 * Runnable that must run off the UI thread, because AdService.get blocks on the network. It stores
 * the parsed config on the InterstitialAd and then always posts LoadAdRunnable to the UI thread,
 * so that runnable also runs when no config arrived.
 */
package com.eldato.android.interstitial.w;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.eldato.android.interstitial.model.AdConfig;
import com.mj.common.Constants;
import com.mj.net.AdService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the interstitial config for the app key, then loads the ad on the UI thread.
 */
final class ShowAdTask implements Runnable {
	final InterstitialAd ad;
	private final Activity activity;

	ShowAdTask(InterstitialAd ad, Activity activity) {
		this.ad = ad;
		this.activity = activity;
	}

	@Override
	public final void run() {
		JSONObject config = AdService.get(activity,
				"/interstitial?key=" + Uri.encode(InterstitialAd.readAppKey(activity)));
		try {
			// A missing or unreachable server leaves adConfig null.
			ad.adConfig = config == null ? null : new AdConfig(config);
		} catch (JSONException e) {
			// On a malformed config the field keeps whatever value it had before.
			Log.w(Constants.LOG_TAG, "bad interstitial config: " + e);
		}
		activity.runOnUiThread(new LoadAdRunnable(this));
	}
}
