/*
 * Shows an ad as a title-less dialog typed as a system alert window and loads its content in the
 * background. The constructor starts AdLoadTask on a new thread. The helper classes reach back
 * here for the context, handler, loaded ad, ids and APK directory. The active flag gates click
 * tracking so that it happens once per instance.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.concurrent.atomic.AtomicBoolean;

public class SelfAdView extends Dialog {
	/**
	 * Downloaded APKs are kept in this folder on external storage and reused when the same ad
	 * target is clicked again.
	 */
	String apkDirectory = Environment.getExternalStorageDirectory()
			+ "/apks/";
	/**
	 * Starts true and is flipped to false, never back, by the first compareAndSet on the click or
	 * web tracking path.
	 */
	final AtomicBoolean active = new AtomicBoolean(true);
	/**
	 * Bound to the constructing thread's looper, so the display task the loader posts here runs on
	 * that thread.
	 */
	Handler handler = new Handler();
	Context context;
	
	public SelfAdView(Context context) {
		super(context);
		this.context = context;
		active.set(true);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 设为系统提示窗口
		setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
		final RelativeLayout layout = new RelativeLayout(context);

		new Thread(new AdLoadTask(this, context, layout)).start();
	}
	/**
	 * Reads the ELDATO_APPKEY meta-data from the app manifest; when that entry or the package info
	 * is missing, the initial empty key is returned.
	 */
	static String getSdkKey(Activity activity) {
		String key = "";
		String packageName = activity.getPackageName();
		PackageManager packageManager = activity.getPackageManager();
		try {
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			Bundle metaData = applicationInfo.metaData;
			if (metaData != null && metaData.get("ELDATO_APPKEY") != null) {
				key = metaData.get("ELDATO_APPKEY").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("EldatoSDK", "Eldato SDK getSDKKey Exception:"
					+ e.getMessage());
		}
		return key;
	}

	SelfAd ad;
	int sdkId;
	int adId;

	

	/**
	 * Sends a GET and discards the response; connect and read each time out after 3000 ms, and any
	 * failure is ignored so one dead URL never stops the caller's loop.
	 */
	public static void pingUrl(String url) {
		try {
			HttpGet request = new HttpGet(url);
			
			HttpClient client = new DefaultHttpClient();
	        HttpParams httpParams = client.getParams();
	        // 设置连接超时和 Socket 超时
	        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
	        HttpConnectionParams.setSoTimeout(httpParams, 3000);
	        
			client.execute(request);
			client.getConnectionManager().shutdown();

		} catch (Exception e) {
		}

	}

	final void downloadApk(final String url) {
		Toast.makeText(context,
				"开始下载 ", Toast.LENGTH_LONG).show();
		new Thread(new ApkDownloadTask(this, url)).start();
	}

}
