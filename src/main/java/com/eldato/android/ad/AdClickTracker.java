/*
 * Runs off the UI thread to record an effective click: the shared active flag flips only once per
 * SelfAdView, so the loaded ad's tracking URLs are pinged only for the first click or web
 * navigation.
 */
package com.eldato.android.ad;

import android.util.Log;

final class AdClickTracker implements Runnable {

	private AdClickListener parent;

	AdClickTracker(AdClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (parent.owner.loadTask.owner.active.compareAndSet(true, false)) {
			Log
					.v("eldato",
							parent.owner.loadTask.owner.sdkId
									+ "有效点击!"
									+ parent.owner.loadTask.owner.adId);
			final String[] urls = parent.owner.loadTask.owner.ad
					.getClickInfo().getTrackingUrls();
			for (String url : urls) {
				SelfAdView.pingUrl(url);
			}
		}
	}
}
