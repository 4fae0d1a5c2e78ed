/*
 * Process-wide settings: the screen density, per-URL download states, and the download directory
 * on external storage.
 */
package com.mj.config;

import android.content.res.Resources;
import android.os.Environment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppConfig {
	/**
	 * Read once, when the class loads, from the system resources rather than from an app context.
	 */
	public static float density = Resources.getSystem().getDisplayMetrics().density;
	/** 各下载地址的状态 */
	public static final Map<String, Integer> downloadStates = new ConcurrentHashMap<String, Integer>();

	private static final AppConfig instance = new AppConfig();

	public static AppConfig getInstance() {
		return instance;
	}

	public String getDownloadDir() {
		// Ends with '/', so a file name can be appended directly.
		return Environment.getExternalStorageDirectory() + "/download/";
	}
}
