/*
 * Runs one load attempt: it asks the config for a platform, stores it as current and builds its
 * adapter. With an adapter it calls handle with the Activity and the platform credentials;
 * otherwise it shows the fallback ad.
 */
package com.eldato.android.interstitial.w;

import android.util.Log;

import com.mj.common.Constants;
import com.eldato.android.EldatoAd;

final class LoadAdRunnable implements Runnable {
	private ShowAdTask task;

	LoadAdRunnable(ShowAdTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		InterstitialAd ad = this.task.ad;
		
		IAdapter adapter = null;
		try {
			ad.getAdConfig().setCurrentPlatform(ad.getAdConfig().requestPlatform());
			// 创建广告
			adapter = ad.createAdapter();
		} catch (Exception e) {
			Log.w(Constants.LOG_TAG, "获取广告配置信息出错!");
		}
		// adapter is null both when requestPlatform throws and when createAdapter returns null.
		if (adapter == null) {
			EldatoAd.showFallbackAd(ad.activity);
			Log.d(Constants.LOG_TAG, "补余广告");
		} else {
			
			adapter.handle(ad.activity, ad.getAdConfig().getCurrentPlatform().getAppId(), ad.getAdConfig().getCurrentPlatform().getAppSecret());
		}
	}
}
