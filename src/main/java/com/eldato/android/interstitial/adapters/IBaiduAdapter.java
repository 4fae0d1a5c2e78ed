/*
 * Bridges the Baidu interstitial SDK to IAdapter. handle stores the context, sets the SDK
 * credentials, registers this object as listener and starts a load. The SDK callbacks then log
 * clicks, failures and impressions through inherited methods. onAdReady casts the stored context
 * to Activity, so handle must run first and must be given an Activity.
 */
package com.eldato.android.interstitial.adapters;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.AdService;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.eldato.android.interstitial.w.IAdapter;

public class IBaiduAdapter extends IAdapter implements InterstitialAdListener {
	
	Context context;
	InterstitialAd interAd;
	
	public IBaiduAdapter(Object activity, Object ad) {
		super(activity,ad);
	}
	
	@Override
	public void onAdClick(InterstitialAd interstitialAd) {
		logAdOnClick();
	}


	@Override
	public void onAdDismissed() {
	}

	@Override
	public void onAdFailed(String s) {
		logAdImpressionFailed();
	}

	@Override
	public void onAdPresent() {
	}

	@Override
	public void onAdReady() {
		final Activity a = (Activity) context;
		a.runOnUiThread(new Runnable() {
			public void run() {
				interAd.showAd(a);
				logAdImpressionSuccess();
			}
		});
	}
	
	@Override
	public void handle(Context context, String appid, String adspaceid) {
		this.context = context;
        AdService.setChannelId("YOUR_CHANNEL_ID");

        // 创建全屏广告条对象
        interAd = new InterstitialAd(context);
        // The second argument, passed in as adspaceid, becomes the app secret; both values are set
        // before loadAd so the request carries them.
        InterstitialAd.setAppSid(context, appid);
        InterstitialAd.setAppSec(context, adspaceid);
		
        // 设置监听器
        interAd.setListener(this);
        interAd.loadAd();
	}


	
}
