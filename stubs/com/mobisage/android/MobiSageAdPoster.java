/*
 * Setting the listener posts one show-or-error answer to the main thread; show() reports the
 * button as a click, and every dismissal, including the one after that click, as close.
 */
package com.mobisage.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the MobiSage ad SDK's poster: no ad service behind it. Once it has a listener it
 * answers show when an app id is set and error when not; show() shows a plain dialog as the ad,
 * whose button is the click.
 */
public class MobiSageAdPoster {
	private final Activity activity;
	private final String appId;
	private IMobiSageAdViewListener listener;

	public MobiSageAdPoster(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public void setMobiSageAdViewListener(IMobiSageAdViewListener listener) {
		this.listener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (appId == null || appId.length() == 0) {
					MobiSageAdPoster.this.listener.onMobiSageAdViewError(MobiSageAdPoster.this);
				} else {
					MobiSageAdPoster.this.listener.onMobiSageAdViewShow(MobiSageAdPoster.this);
				}
			}
		});
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage("MobiSage ad " + appId)
				.setPositiveButton("Open", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onMobiSageAdViewClick(MobiSageAdPoster.this);
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						listener.onMobiSageAdViewClose(MobiSageAdPoster.this);
					}
				})
				.show();
	}
}
