/*
 * Runnable that logs, at verbose level under tag "eldato", that loading has finished for the
 * owning view's sdkId.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.util.Log;

final class PostLoadUiTask implements Runnable {
	private final AdLoadTask owner;

	PostLoadUiTask(AdLoadTask owner, Context context) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Log.v("eldato", owner.owner.sdkId + "广告加载结束");
	}
}
