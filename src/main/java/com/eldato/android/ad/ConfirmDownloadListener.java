/*
 * Positive-button listener of the download confirmation: it passes the ad's target URL to the
 * owning view's downloadApk, which downloads the APK and opens the installer.
 */
package com.eldato.android.ad;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	private final SelfAdView owner;
	private final SelfAd ad;

	ConfirmDownloadListener(SelfAdView owner, SelfAd ad) {
		this.owner = owner;
		this.ad = ad;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.downloadApk(ad.getTarget());
	}
}
