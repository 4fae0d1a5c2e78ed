/*
 * Runnable that logs, at verbose level under tag "eldato", that the ad of the owning view's sdkId
 * is ready.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.util.Log;

final class AdReadyUiTask implements Runnable {
	private final AdLoadTask owner;

	AdReadyUiTask(AdLoadTask owner, Context context) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Log.v("eldato", owner.owner.sdkId + "广告已就绪");
	}
}
