/*
 * Fetches an ad on a worker thread, hands every UI step back to the Activity's UI thread, and
 * posts the display task to the view's handler. The context must be an Activity, since every
 * branch casts it.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.mj.net.AdService;

final class AdLoadTask implements Runnable {
	final SelfAdView owner;

	AdLoadTask(SelfAdView owner, Context context,
			RelativeLayout layout) {
		this.owner = owner;
		this.context = context;
		this.layout = layout;
	}

	private final Context context;
	private final RelativeLayout layout;

	@Override
	public final void run() {
		try {
			String key = SelfAdView.getSdkKey((Activity) context);
			// 测试环境使用测试广告
			owner.ad = context
					.getSharedPreferences("clientSdkConfig", Context.MODE_PRIVATE)
					.getString("env", "").equals("TEST")
					? AdService.getTestAdBySdkKey(context, key)
					: AdService.getAdBySdkKey(context, key);

			((Activity) context).runOnUiThread(new PostLoadUiTask(this, context));
			if (owner.ad != null) {
				// The ids are stored before the display task is posted, because the click report
				// later reads them.
				owner.sdkId = owner.ad.getId();
				owner.adId = owner.ad.getId();
				((Activity) context)
						.runOnUiThread(new AdReadyUiTask(this, context));
				owner.handler
						.post(new AdDisplayTask(this, context,
								layout));
			} else {
				((Activity) context)
						.runOnUiThread(new NoAdUiTask(this, context));
			}
		} catch (Exception e) {
			((Activity) context)
					.runOnUiThread(new LoadErrorUiTask(this, context));
			e.printStackTrace();
		}
	}
}
