/*
 * Parsed interstitial configuration: a list of platforms and a weighted random choice among them.
 * requestPlatform only picks a platform; the one in use is stored separately through
 * setCurrentPlatform, and nothing in this class sets it.
 */
package com.eldato.android.interstitial.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The interstitial config from the ad server: the ad platforms, each with its adapter class,
 * app id, app secret and weight.
 */
public class AdConfig {
	private final List<Platform> platforms = new ArrayList<Platform>();
	/**
	 * One generator per config, so repeated picks from the same config draw from the same
	 * sequence.
	 */
	private final Random random = new Random();
	private Platform currentPlatform;

	public AdConfig(JSONObject json) throws JSONException {
		// "platforms" is required; an empty array gives a config whose requestPlatform always
		// returns null.
		JSONArray array = json.getJSONArray("platforms");
		for (int i = 0; i < array.length(); i++) {
			platforms.add(new Platform(array.getJSONObject(i)));
		}
	}

	/** Picks a platform at random in proportion to the weights; null when no weight is set. */
	public Platform requestPlatform() {
		// Weights are summed on every call; with weights 3, 1 and 0 the total is 4.
		int total = 0;
		for (Platform platform : platforms) {
			total += platform.weight;
		}
		if (total <= 0) {
			return null;
		}
		// pick is uniform in 0..total-1: with weights 3 and 1, picks 0 to 2 drop below zero at the
		// first platform (3 in 4) and pick 3 at the second. A weight of 0 is never chosen.
		int pick = random.nextInt(total);
		for (Platform platform : platforms) {
			pick -= platform.weight;
			if (pick < 0) {
				return platform;
			}
		}
		// Reached only if no platform took the pick.
		return null;
	}

	public Platform getCurrentPlatform() {
		return currentPlatform;
	}

	public void setCurrentPlatform(Platform platform) {
		currentPlatform = platform;
	}

	public static class Platform {
		private final String adapterClassName;
		private final String appId;
		private final String appSecret;
		private final int weight;

		Platform(JSONObject json) throws JSONException {
			// "adapter" is required; appId and appSecret fall back to empty strings and weight to
			// 0, which keeps that platform out of every pick.
			adapterClassName = json.getString("adapter");
			appId = json.optString("appId");
			appSecret = json.optString("appSecret");
			weight = json.optInt("weight");
		}

		public String getAdapterClassName() {
			return adapterClassName;
		}

		public String getAppId() {
			return appId;
		}

		public String getAppSecret() {
			return appSecret;
		}
	}
}
