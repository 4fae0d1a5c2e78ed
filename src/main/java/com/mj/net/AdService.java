/*
 * Blocking HTTP client for the ad server, so every caller needs a background thread. get fetches
 * one JSON object and turns every failure into null; the ad lookups wrap its result in a SelfAd.
 */
package com.mj.net;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.eldato.android.ad.SelfAd;
import com.mj.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告服务器的客户端。服务器地址是 SDK 配置 "clientSdkConfig" 中的 "server"，未设置时没有广告。
 */
public final class AdService {

	public static SelfAd getAdBySdkKey(Context context, String key) throws JSONException {
		// The key is URL-encoded, so "a b" becomes "a%20b" in the query.
		return toAd(get(context, "/ad?key=" + Uri.encode(key)));
	}

	public static SelfAd getTestAdBySdkKey(Context context, String key) throws JSONException {
		// Same lookup with test=1 added, which serves the inventory's test ad.
		return toAd(get(context, "/ad?test=1&key=" + Uri.encode(key)));
	}

	private static SelfAd toAd(JSONObject json) throws JSONException {
		// A null answer means no ad; a JSONException here comes only from an object that lacks a
		// required ad field, since get already hides malformed responses.
		return json == null ? null : new SelfAd(json);
	}

	/**
	 * GET path from the ad server; null when no server is set, it cannot be reached or it does
	 * not answer 200 with a JSON object.
	 */
	public static JSONObject get(Context context, String path) {
		String server = context.getSharedPreferences("clientSdkConfig", Context.MODE_PRIVATE)
				.getString("server", null);
		if (server == null) {
			Log.w(Constants.LOG_TAG, "no ad server set");
			return null;
		}
		HttpURLConnection connection = null;
		try {
			// server and path are joined as text, so the stored server has no trailing slash and
			// every path starts with "/".
			connection = (HttpURLConnection) new URL(server + path).openConnection();
			// Three seconds each for connecting and for every read, so an unreachable server costs
			// at most a few seconds.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			// Any status other than 200, including redirects, is treated as no answer.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
			}
			// The body is decoded as UTF-8; a JSON array or plain text throws, which the catch
			// turns into null.
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.w(Constants.LOG_TAG, "ad server " + path + ": " + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early return for a non-200 status.
				connection.disconnect();
			}
		}
	}
}
