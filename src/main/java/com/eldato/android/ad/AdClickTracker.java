package com.eldato.android.ad;

import android.util.Log;

final class AdClickTracker implements Runnable {

	private AdClickListener parent;

	AdClickTracker(AdClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (parent.owner.loadTask.owner.active.compareAndSet(true, false)) {
			Log
					.v("eldato",
							(new StringBuilder())
									.append(parent.owner.loadTask.owner.sdkId)
									.append("有效点击!")
									.append(parent.owner.loadTask.owner.adId)
									.toString());
			final String[] urls = parent.owner.loadTask.owner.ad
					.getClickInfo().getTrackingUrls();
			for (String url : urls) {
				SelfAdView.pingUrl(url);
			}
		}
	}
}
