/*
 * Log tags for the SDK and its downloader, plus a download state code.
 */
package com.mj.common;

public final class Constants {
	public static final String LOG_TAG = "EldatoSDK";
	public static final String TAG = "MjDownload";
	public static final int STATE_DOWNLOADING = 1;
}
