/*
 * Runnable built with a DownloadThread: it passes a fixed label to the layout's
 * onDownloadComplete, shows a long toast with the app's name, then hands the saved APK path to
 * ApkFileHelper.installApk.
 */
package com.mj.obj;

import android.widget.Toast;

import com.adsdk.common.util.file.ApkFileHelper;

final class DownloadCompleteTask implements Runnable
{

	private DownloadThread owner;

	DownloadCompleteTask(DownloadThread owner)
	{
		this.owner=owner;
	}

	// 下载完成之后
	public final void run()
	{
		this.owner.downloadLayout.onDownloadComplete("\u7acb\u5373\u5b89\u88c5");
		Toast toast=Toast.makeText(
				this.owner.downloadLayout.activity,
				this.owner.downloadLayout.appInfo.getAppName() + " 下载完成",
				Toast.LENGTH_LONG);
		toast.show();
		ApkFileHelper.installApk(this.owner.downloadLayout.activity,
				this.owner.downloadLayout.filePath);
	}
}
