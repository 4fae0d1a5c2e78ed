/*
 * Runnable for the case where no chunks are stored: retry must rebuild the download state before
 * startChunkThreads reads it.
 */
package com.mj.obj;

/** No chunks to download: prepares the download again and starts its threads. */
final class EmptyChunksTask implements Runnable {
	private final ApkDownloadLayout layout;

	EmptyChunksTask(ApkDownloadLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.retry();
		layout.startChunkThreads();
	}
}
