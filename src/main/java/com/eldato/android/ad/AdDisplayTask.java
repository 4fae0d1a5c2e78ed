/*
 * Runnable that builds the self ad's screen once loading has succeeded and then opens the dialog.
 * It adds a full-width button at the bottom and a WebView that fills the space above it, and both
 * hand clicks to listeners that share this task. The dialog being shown is loadTask.owner, the
 * SelfAdView that started the load.
 */
package com.eldato.android.ad;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Shows the loaded ad: its page in a WebView over a button labelled from the ad.
 */
final class AdDisplayTask implements Runnable {
	final AdLoadTask loadTask;
	private final Context context;
	private final RelativeLayout layout;

	AdDisplayTask(AdLoadTask loadTask, Context context, RelativeLayout layout) {
		this.loadTask = loadTask;
		this.context = context;
		this.layout = layout;
	}

	@Override
	public final void run() {
		// The ad has been stored on the view by the load step, and this task reads it from there.
		SelfAd ad = loadTask.owner.ad;
		Button button = new Button(context);
		// A generated id is required so that the WebView's ABOVE rule below can refer to the
		// button.
		button.setId(View.generateViewId());
		button.setText(ad.getLabel());
		button.setOnClickListener(new AdClickListener(this, ad, context));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button goes in first, anchored to the bottom, so its height is fixed before the
		// WebView takes the rest.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(button, params);

		WebView webView = new WebView(context);
		webView.setWebViewClient(new AdWebViewClient(this, webView, context));
		// The WebViewClient is set before loadUrl, so link taps on the first page already reach
		// AdWebViewClient.
		webView.loadUrl(ad.getPage());
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.ABOVE, button.getId());
		layout.addView(webView, params);

		// The layout becomes the dialog's content before show(), so the dialog opens already
		// filled.
		loadTask.owner.setContentView(layout);
		loadTask.owner.show();
	}
}
