/*
 * Runnable that copies the URL's bytes to a temporary file on the calling thread, renames it to
 * its final name and only then starts the installer. Any failure is logged and the partial file is
 * removed.
 */
package com.eldato.android.ad;

import android.util.Log;

import com.adsdk.common.util.file.ApkFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an APK into apkDirectory, under the name AdClickListener looks for, then opens the
 * installer on it. The file gets that name only once it is whole.
 */
final class ApkDownloadTask implements Runnable {
	private final SelfAdView owner;
	private final String url;

	ApkDownloadTask(SelfAdView owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		String name = owner.apkDirectory + ApkFileHelper.toFileName(url) + ".apk";
		// Bytes go to name plus ".part" first, so an unfinished file never carries the name that
		// is checked for.
		File part = new File(name + ".part");
		try {
			// Creates the directory and any missing parents; the result is not checked, and a
			// missing directory surfaces as a failure when the output is opened.
			new File(owner.apkDirectory).mkdirs();
			try (InputStream in = new URL(url).openStream();
					OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1;) {
					out.write(buffer, 0, read);
				}
			}
			// The installer is opened only when the rename succeeds.
			if (part.renameTo(new File(name))) {
				ApkFileHelper.installApk(owner.context, name);
			}
		} catch (Exception e) {
			// Any failure, such as an unreachable URL or a write error, is logged, and the partial
			// file is deleted so that a later click starts over.
			Log.w("SelfAdView", "download failed: " + url, e);
			part.delete();
		}
	}
}
