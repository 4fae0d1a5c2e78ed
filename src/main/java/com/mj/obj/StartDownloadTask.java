/*
 * Runnable that starts the layout's download of its own URL.
 */
package com.mj.obj;

final class StartDownloadTask implements Runnable {
	private final ApkDownloadLayout layout;

	StartDownloadTask(ApkDownloadLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.startDownload(layout.url);
	}
}
