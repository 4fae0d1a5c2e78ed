/*
 * Negative-button listener of the download confirmation: it cancels the dialog and starts no
 * download.
 */
package com.eldato.android.ad;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnClickListener {

	CancelDownloadListener(SelfAdView owner) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
