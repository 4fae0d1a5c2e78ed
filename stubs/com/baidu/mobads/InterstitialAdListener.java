/*
 * loadAd answers through onAdReady or onAdFailed; showAd through the other three.
 */
package com.baidu.mobads;

/** Stand-in for the Baidu ad SDK's interstitial listener. */
public interface InterstitialAdListener {
	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdReady();
}
