/*
 * Static helpers that turn a download URL into an APK file name and hand a finished APK file to
 * the system installer.
 */
package com.adsdk.common.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ApkFileHelper {

	/** 由下载地址得到文件名（不含扩展名）：字母和数字以外的字符都换成 '_' */
	public static String toFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9]", "_");
	}

	/** 打开系统安装程序安装 APK 文件 */
	public static void installApk(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		// Needed because the context passed in may not be an activity, and starting an activity
		// from such a context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
