/*
 * UI-thread Runnable that sets the bar's maximum and progress and the percentage text from the
 * layout's shared counters.
 */
package com.mj.obj;

/** Shows the download's progress in the bar and as a percentage. */
final class ProgressUpdateTask implements Runnable {
	private final ApkDownloadLayout layout;

	ProgressUpdateTask(ApkDownloadLayout layout, String downloadPath) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		int total = layout.totalSize;
		int done = layout.downloadedSize.get();
		layout.progressBar.setMax(total);
		layout.progressBar.setProgress(done);
		// Long arithmetic keeps 100 × done from overflowing int for large files; 25000 of 50000
		// bytes shows "50%", and an unknown total of 0 shows "0%".
		layout.statusText.setText((total > 0 ? 100L * done / total : 0) + "%");
	}
}
