/*
 * Runnable in which startPrepare must finish before startChunkThreads, which relies on the
 * prepared download state.
 */
package com.mj.obj;

/** Prepares the download, then starts its chunk threads once it is ready. */
final class PrepareTask implements Runnable {
	private final ApkDownloadLayout layout;

	PrepareTask(ApkDownloadLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.startPrepare();
		layout.startChunkThreads();
	}
}
