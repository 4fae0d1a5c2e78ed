/*
 * Runnable that shows the fallback self ad on the activity of the given InterstitialAd.
 */
package com.eldato.android.interstitial.w;

import com.eldato.android.EldatoAd;

/** After a platform failed: the fallback ad. */
final class PostLoadTask implements Runnable {
	private final InterstitialAd ad;

	PostLoadTask(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public final void run() {
		EldatoAd.showFallbackAd(ad.activity);
	}
}
