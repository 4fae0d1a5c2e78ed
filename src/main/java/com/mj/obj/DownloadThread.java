/*
 * Chunk worker of a multi-threaded download. Each thread downloads what is left of its byte range
 * with a Range request and writes it at the matching offset of the shared file. After each buffer
 * it updates the layout's shared byte counter, the chunk record in DownloadManager and the
 * progress display. When it stops, whether finished or failed, it checks whether the whole file is
 * complete and then posts DownloadCompleteTask.
 */
package com.mj.obj;

import android.util.Log;

import com.mj.common.Constants;
import com.mj.download.DownloadManager;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads what is left of one chunk with an HTTP Range request and writes it at its offset of
 * the layout's file; the last thread to finish the whole file hands over to DownloadCompleteTask.
 */
final class DownloadThread extends Thread {
	final ApkDownloadLayout downloadLayout;
	private final int threadId;
	private final int startPos;
	private final int endPos;
	/**
	 * Bytes of this chunk already written, counted from startPos; it starts at the value saved for
	 * a resume.
	 */
	private int completeSize;
	private final String url;

	DownloadThread(ApkDownloadLayout downloadLayout, int threadId, int startPos, int endPos,
			int completeSize, String url) {
		this.downloadLayout = downloadLayout;
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		RandomAccessFile out = null;
		try {
			// When startPos plus completeSize has passed endPos, the chunk is already finished and
			// no request is made.
			if (startPos + completeSize <= endPos) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				// The Range end is inclusive: a chunk 0–24999 with 10000 done asks for
				// "bytes=10000-24999".
				connection.setRequestProperty("Range",
						"bytes=" + (startPos + completeSize) + "-" + endPos);
				InputStream in = connection.getInputStream();
				// "rwd" writes file content synchronously, and every thread opens its own handle
				// on the same file.
				out = new RandomAccessFile(downloadLayout.filePath, "rwd");
				// Seeking to this thread's resume point lets the chunks share one file without
				// overwriting each other.
				out.seek(startPos + completeSize);
				byte[] buffer = new byte[8192];
				for (int read; (read = in.read(buffer)) != -1;) {
					out.write(buffer, 0, read);
					// The local count, the layout's shared total and the saved chunk are all
					// updated per buffer, so an interrupted download resumes from the last written
					// byte.
					completeSize += read;
					downloadLayout.downloadedSize.addAndGet(read);
					DownloadManager.getInstance().updateChunk(url, threadId, completeSize);
					// A progress update is posted to the UI thread for every buffer written.
					downloadLayout.activity.runOnUiThread(new ProgressUpdateTask(downloadLayout, url));
				}
			}
		} catch (Exception e) {
			// A failure ends only this thread; its progress so far stays saved for a later resume.
			Log.e(Constants.TAG, "download of " + url + " stopped", e);
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				Log.e(Constants.TAG, "close " + downloadLayout.filePath, e);
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Checked even after a failure, because other threads may already have finished the file.
		if (downloadLayout.isComplete()) {
			downloadLayout.activity.runOnUiThread(new DownloadCompleteTask(this));
		}
	}
}
