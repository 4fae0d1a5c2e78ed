/*
 * Immutable holder for an app's name, package name, version name and download URL, set once in the
 * constructor without checks, so any of them may be null.
 */
package com.mj.obj;

/** The app that an ApkDownloadLayout downloads. */
public class AppInfo {
	private final String appName;
	private final String packageName;
	private final String versionName;
	private final String downloadUrl;

	public AppInfo(String appName, String packageName, String versionName, String downloadUrl) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
