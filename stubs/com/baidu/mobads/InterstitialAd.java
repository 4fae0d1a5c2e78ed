/*
 * App id and secret are static, shared by every instance; only the app id decides whether loading
 * succeeds, and onAdPresent fires right after the dialog opens.
 */
package com.baidu.mobads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu ad SDK's interstitial: no ad service behind it. loadAd answers ready
 * when an app id is set and failed when not; showAd shows a plain dialog as the ad, whose button
 * is the click.
 */
public class InterstitialAd {
	private static String appSid;
	private static String appSec;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public static void setAppSec(Context context, String sec) {
		appSec = sec;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (appSid == null || appSid.length() == 0) {
					listener.onAdFailed("no app id");
				} else {
					listener.onAdReady();
				}
			}
		});
	}

	public void showAd(Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("Baidu ad " + appSid)
				.setPositiveButton("Open", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onAdClick(InterstitialAd.this);
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						listener.onAdDismissed();
					}
				})
				.show();
		listener.onAdPresent();
	}
}
