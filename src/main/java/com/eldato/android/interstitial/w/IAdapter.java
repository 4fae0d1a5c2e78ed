/*
 * Base class for ad-platform adapters. Each subclass implements handle to request an ad and calls
 * the log methods with the outcome. Every outcome is sent to the ad server as a report typed with
 * the subclass's simple name, and a failure also starts the fallback ad through the owning
 * InterstitialAd.
 */
package com.eldato.android.interstitial.w;

import android.app.Activity;
import android.content.Context;

import com.mj.net.StatReporter;

/**
 * An ad platform's adapter. InterstitialAd builds it by class name with the activity and itself;
 * handle asks the platform for an ad, and the log methods report what became of it.
 */
public abstract class IAdapter {
	protected final Activity activity;
	protected final InterstitialAd ad;

	/**
	 * The parameters are typed Object so the adapter can be built reflectively by class name;
	 * arguments of any other type throw ClassCastException here.
	 */
	public IAdapter(Object activity, Object ad) {
		this.activity = (Activity) activity;
		this.ad = (InterstitialAd) ad;
	}

	public abstract void handle(Context context, String appid, String adspaceid);

	protected void logAdOnClick() {
		report("click");
	}

	protected void logAdImpressionSuccess() {
		report("impression");
	}

	/** The platform had no ad: reported, and the fallback ad is shown instead. */
	protected void logAdImpressionFailed() {
		report("failed");
		ad.postLoad();
	}

	private void report(String action) {
		// A subclass named XAdapter reports
		// "/report?type=XAdapter&action=click&sdk=0&ad=0&count=1" on a click.
		StatReporter.report(activity, getClass().getSimpleName(), action, 0, 0, 1);
	}
}
