/*
 * Handles a tap on a loaded ad by carrying out its action type: 1 installs a cached APK or starts
 * a download depending on connectivity, 2 opens the target with a view intent, and 3 places a call
 * to the target number. It reaches the hosting SelfAdView through owner.loadTask.owner for the
 * context, APK directory, ids and download entry point. Whatever the action, each tap is then
 * reported, and an AdClickTracker is started on its own thread, which pings tracking URLs only for
 * the first effective click.
 */
package com.eldato.android.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

import com.adsdk.common.util.file.ApkFileHelper;
import com.mj.config.Constants;
import com.mj.net.StatReporter;

final class AdClickListener implements View.OnClickListener {

	AdDisplayTask owner;

	AdClickListener(AdDisplayTask owner, SelfAd ad,
			Context context) {
		this.owner = owner;
		this.ad = ad;
		this.context = context;
	}

	private final SelfAd ad;
	private final Context context;

	@Override
	public final void onClick(View v) {

		// 1: 下载应用
		if (ad.getActionType() == 1) {
			try {
				boolean net = false;
				boolean wifi = false;
				// Connectivity is probed once up front: net stays false when there is no active
				// network, and wifi is set only for a Wi-Fi connection, so mobile data gives
				// net=true and wifi=false.
				ConnectivityManager cm = (ConnectivityManager) owner.loadTask.owner.context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm.getActiveNetworkInfo() != null) {
					net = cm.getActiveNetworkInfo().isAvailable();
					if (cm.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
						wifi = true;
					}
				}
				// The local path is apkDirectory plus a file name derived from the target, so a
				// repeat tap on the same ad finds the earlier download and installs it without the
				// network.
				final String name = owner.loadTask.owner.apkDirectory
						+ ApkFileHelper
								.toFileName(ad.getTarget())
						+ ".apk";
				if (!new File(owner.loadTask.owner.apkDirectory)
						.exists()) {
					new File(
							owner.loadTask.owner.apkDirectory).mkdirs();
				}
				if (new File(name).exists()) {
					try {
						ApkFileHelper.installApk(
								owner.loadTask.owner.context,
								name);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					if (!net) {
						Toast.makeText(owner.loadTask.owner.context,
								"网络有问题", Toast.LENGTH_SHORT).show();
					} else {
						// On mobile data the user is asked first; the dialog uses the system alert
						// window type so it can appear above the ad, which is itself a system
						// alert window.
						if (!wifi) {
							final AlertDialog dialog = new AlertDialog.Builder(
									owner.loadTask.owner.context)
									.setTitle(
											"是否打开wifi")
									.setMessage(
											"是否打开wifi连接？")
									.setPositiveButton(
											"确认",
											new ConfirmDownloadListener(
													owner.loadTask.owner,
													ad))
									.setNegativeButton(
											"取消",
											new CancelDownloadListener(
													owner.loadTask.owner))
									.create();
							dialog.getWindow().setType(
									WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							dialog.show();
						} else {
							owner.loadTask.owner.downloadApk(ad.getTarget());
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		// 2: 打开网页
		} else if (ad.getActionType() == 2) {
			final Uri uri = Uri.parse(ad.getTarget());
			owner.loadTask.owner.context.startActivity(new Intent(
					Intent.ACTION_VIEW, uri));
		// 3: 拨打电话
		} else if (ad.getActionType() == 3) {
			final Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + ad.getTarget()));
			owner.loadTask.owner.context.startActivity(intent);

		}
		// The cast requires the listener to be built with an Activity context, and the report runs
		// for every action type, unknown ones included.
		StatReporter
				.report((Activity) context,
						Constants.REPORT_TYPE,
						Constants.REPORT_ACTION,
						owner.loadTask.owner.sdkId,
						owner.loadTask.owner.adId, 1);
		new Thread(new AdClickTracker(this)).start();
	}
}
