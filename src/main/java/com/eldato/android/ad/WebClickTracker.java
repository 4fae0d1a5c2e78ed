/*
 * Runnable that runs after a tap on an ad-page link. It sends one click report with the view's
 * sdkId and adId, then pings every tracking URL of the ad.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;

import com.mj.config.Constants;
import com.mj.net.StatReporter;

/** Reports the first tap on a link of the ad page and pings the ad's tracking URLs. */
final class WebClickTracker implements Runnable {
	private final AdWebViewClient parent;
	private final Context context;

	WebClickTracker(AdWebViewClient parent, Context context) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	public final void run() {
		// Goes from the web client through its AdDisplayTask and AdLoadTask to the SelfAdView that
		// holds the ids and the ad.
		SelfAdView view = parent.owner.loadTask.owner;
		// The cast needs the context to be an Activity, and the report is sent with count 1.
		StatReporter.report((Activity) context, Constants.REPORT_TYPE,
				Constants.REPORT_ACTION, view.sdkId, view.adId, 1);
		for (String url : view.ad.getClickInfo().getTrackingUrls()) {
			// An ad without tracking URLs pings nothing.
			SelfAdView.pingUrl(url);
		}
	}
}
