/*
 * Steers navigation inside the ad's WebView: every link the page follows is handled here instead
 * of by the WebView, and the first one also counts as a click for tracking. JavaScript is switched
 * on at each page start and finish, and the other callbacks only log.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
	AdDisplayTask owner;

	AdWebViewClient(AdDisplayTask owner,
			WebView webView, Context context) {
		this.owner = owner;
		this.webView = webView;
		this.context = context;
	}

	private final WebView webView;
	private final Context context;

	@Override
	public final void onPageFinished(WebView view, String url) {
		view.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
		Log.e("SelfAdView", "加载结束");

		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url,
			Bitmap favicon) {
		view.getSettings().setJavaScriptEnabled(true);// 设置支持javascript脚本
		Log.e("SelfAdView", "3");
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.e("SelfAdView", "4");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public final boolean shouldOverrideKeyEvent(WebView view,
			KeyEvent event) {
		Log.e("SelfAdView", "5");
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Shares the active flag with AdClickListener, so whichever fires first sends the tracking
		// pings and later navigations send none.
		if (owner.loadTask.owner.active.compareAndSet(true, false)) {
			new Thread(new WebClickTracker(
					this, context)).start();
		}
		Log.e("SelfAdView", url);
		// Store links close the ad and open externally, APK links start a download, and anything
		// else reloads in this same view.
		if (url != null && url.startsWith("market://")) {
			owner.loadTask.owner.dismiss();
			view.getContext()
					.startActivity(
							new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			if (url.endsWith(".apk")) {
				owner.loadTask.owner.downloadApk(url);
			} else {
				webView.loadUrl(url);
			}
		}

		// Returning true stops the WebView from loading the URL itself, since every branch above
		// has already handled it.
		return true;
	}
}
