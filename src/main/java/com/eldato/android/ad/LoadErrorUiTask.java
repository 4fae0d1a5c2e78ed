/*
 * Runnable that logs a load-error warning under tag "eldato", prefixed with the sdkId of the view
 * that owns the load.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.util.Log;

final class LoadErrorUiTask implements Runnable {
	private final AdLoadTask owner;

	LoadErrorUiTask(AdLoadTask owner, Context context) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Log.w("eldato", owner.owner.sdkId + "广告加载出错");
	}
}
