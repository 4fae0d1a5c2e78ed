/*
 * Progress record of one download thread, kept by DownloadManager per URL. Only completeSize
 * changes after construction; the range and owner are fixed.
 */
package com.mj.obj;

/** One thread's part of a download: bytes startPos to endPos, of which completeSize are written. */
public class DownloadChunk {
	private final int threadId;
	private final int startPos;
	private final int endPos;
	/**
	 * volatile because a download thread writes it while other threads read it to resume or
	 * report.
	 */
	private volatile int completeSize;
	private final String url;

	/**
	 * A nonzero completeSize resumes: for a chunk 0–24999 with completeSize 10000, the next write
	 * starts at byte 10000.
	 */
	public DownloadChunk(int threadId, int startPos, int endPos, int completeSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.completeSize = completeSize;
		this.url = url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}

	public String getUrl() {
		return url;
	}
}
