/*
 * Runnable that logs a no-ad warning under tag "eldato", prefixed with the sdkId of the view that
 * owns the load.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.util.Log;

final class NoAdUiTask implements Runnable {
	private final AdLoadTask owner;

	NoAdUiTask(AdLoadTask owner, Context context) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Log.w("eldato", owner.owner.sdkId + "没有广告");
	}
}
