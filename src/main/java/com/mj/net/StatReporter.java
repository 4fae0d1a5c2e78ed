/*
 * Sends usage events to the ad server on a new thread for each call, ignoring the answer, so the
 * caller never blocks.
 */
package com.mj.net;

import android.app.Activity;
import android.content.Context;

public final class StatReporter {

	/** 在后台线程向广告服务器上报一次事件 */
	public static void report(Activity activity, String type, String action,
			int sdkId, int adId, int count) {
		// The application context keeps the background thread from holding the activity.
		final Context context = activity.getApplicationContext();
		// For type "selfad", action "click", ids 5 and 5 and count 1 this gives
		// "/report?type=selfad&action=click&sdk=5&ad=5&count=1".
		final String path = "/report?type=" + type + "&action=" + action + "&sdk=" + sdkId
				+ "&ad=" + adId + "&count=" + count;
		new Thread(new Runnable() {
			public void run() {
				AdService.get(context, path);
			}
		}).start();
	}
}
