/*
 * Bridges the MobiSage poster SDK to IAdapter. handle builds the poster only on the first call,
 * from a context that must be an Activity, and registers this object as its listener. Later calls
 * keep that first poster and its app id. Callbacks then log clicks, errors and impressions through
 * inherited methods.
 */
package com.eldato.android.interstitial.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mobisage.android.IMobiSageAdViewListener;
import com.mobisage.android.MobiSageAdPoster;
import com.eldato.android.interstitial.w.IAdapter;

public class IMobiSageAdapter extends IAdapter implements IMobiSageAdViewListener {
	
	Context context;
	MobiSageAdPoster mPoster;
	
	public IMobiSageAdapter(Object activity, Object ad) {
		super(activity,ad);
	}
	
	@Override
	public void handle(Context context, String appid, String adspaceid) {
		this.context = context;
	       if (mPoster == null) {
	           mPoster = new MobiSageAdPoster((Activity) context, appid);
	        }
	       mPoster.setMobiSageAdViewListener(this);
	}

	@Override
	public void onMobiSageAdViewClick(Object arg0) {
		Log.v("******", "onMobiSageAdViewClick");
		logAdOnClick();
	}

	@Override
	public void onMobiSageAdViewClose(Object arg0) {
		
	}

	@Override
	public void onMobiSageAdViewError(Object arg0) {
		logAdImpressionFailed();
	}

	@Override
	public void onMobiSageAdViewHide(Object arg0) {
		
	}

	@Override
	public void onMobiSageAdViewShow(Object arg0) {
		logAdImpressionSuccess();
		// mPoster is non-null here only because handle created it before registering this
		// listener.
		mPoster.show();
	}

}
