/*
 * Holds the state for one interstitial request: the Activity given to show, the AdConfig, and a
 * Handler for posted load tasks. show records the Activity and starts ShowAdTask on a new thread.
 * createAdapter builds the adapter class named by the current platform through reflection, passing
 * the Activity and this object to its two-Object constructor. readAppKey reads ELDATO_APPKEY from
 * manifest meta-data.
 */
package com.eldato.android.interstitial.w;

import java.lang.reflect.Constructor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.mj.common.Constants;
import com.eldato.android.interstitial.model.AdConfig;

public class InterstitialAd {

	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so this object must be
	 * created on a thread that has one, such as the main thread.
	 */
	Handler handler = new Handler();
	Activity activity;
	AdConfig adConfig;

	/**
	 * 读取AppKey信息，若获取不到，则需要在AndroidManifest.xml中增加
	 * 
	 * <meta-data android:name="ELDATO_APPKEY" android:value="*****************"/>
	 */
	static String readAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null) {
				Object appKey = bundle.get("ELDATO_APPKEY");
				if (appKey != null) {
					return appKey.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(Constants.LOG_TAG,
					"Could not read ELDATO_APPKEY meta-data from AndroidManifest.xml.");
		}
		// An empty string is returned both when the key is absent and when the package lookup
		// fails.
		return "";
	}

	/**
	 * 初始化Adapter
	 */
	final IAdapter createAdapter() {
		IAdapter adapter = null;
		try {
			ClassLoader loader = getClass().getClassLoader();
			Constructor<?> constructor = loader.loadClass(adConfig.getCurrentPlatform().getAdapterClassName())
					.getConstructor(new Class[] { Object.class, Object.class });
			adapter = (IAdapter) constructor.newInstance(activity, this);
		} catch (Exception e) {
			Log.w(Constants.LOG_TAG, "获取广告配置信息出错,请求补余广告!");
		}
		return adapter;
	}

	public final void postLoad() {
		handler.post(new PostLoadTask(this));
	}

	public final AdConfig getAdConfig() {
		return this.adConfig;
	}

	public void show(Activity activity) {
		this.activity = activity;
		Thread thread = new Thread(new ShowAdTask(this, activity));
		thread.start();
	}
}
