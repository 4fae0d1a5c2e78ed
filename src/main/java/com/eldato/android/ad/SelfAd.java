/*
 * Immutable ad parsed from one JSON object, in which every field except trackingUrls is required.
 * The click's tracking URLs are held in a nested ClickInfo.
 */
package com.eldato.android.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad of the SDK's own, as the ad server sends it. The action type says what a click does:
 * 1 downloads the target APK, 2 opens the target page, 3 calls the target number.
 */
public class SelfAd {
	private final int id;
	private final int actionType;
	private final String target;
	private final String page;
	private final String label;
	private final ClickInfo clickInfo;

	public SelfAd(JSONObject json) throws JSONException {
		// getInt and getString throw JSONException when a key is missing or has the wrong type, so
		// a partial ad is never built.
		id = json.getInt("id");
		actionType = json.getInt("actionType");
		target = json.getString("target");
		page = json.getString("page");
		label = json.getString("label");
		// trackingUrls is optional: a missing key gives a zero-length array, never null, so
		// callers can loop over it without a check.
		JSONArray urls = json.optJSONArray("trackingUrls");
		String[] trackingUrls = new String[urls == null ? 0 : urls.length()];
		for (int i = 0; i < trackingUrls.length; i++) {
			// An element that is not a string still throws here; for example ["a", "b"] gives two
			// URLs.
			trackingUrls[i] = urls.getString(i);
		}
		clickInfo = new ClickInfo(trackingUrls);
	}

	public int getId() {
		return id;
	}

	public int getActionType() {
		return actionType;
	}

	public String getTarget() {
		return target;
	}

	/** The page that the ad dialog shows. */
	public String getPage() {
		return page;
	}

	/** The text of the ad's button. */
	public String getLabel() {
		return label;
	}

	public ClickInfo getClickInfo() {
		return clickInfo;
	}

	public static class ClickInfo {
		private final String[] trackingUrls;

		ClickInfo(String[] trackingUrls) {
			this.trackingUrls = trackingUrls;
		}

		/**
		 * Returns the stored array itself, so a caller that changes it changes the ad's URLs.
		 */
		public String[] getTrackingUrls() {
			return trackingUrls;
		}
	}
}
