/*
 * Process-wide singleton registry of download chunks keyed by URL. Download threads update a
 * chunk's completed size as they write, and a later download of the same URL reads the chunks back
 * to resume.
 */
package com.mj.download;

import com.mj.obj.DownloadChunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存每个下载地址的分块，再次下载同一地址时从已写入的位置继续。
 */
public final class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	/**
	 * Concurrent, because chunk threads call updateChunk while the UI thread may save or read.
	 */
	private final Map<String, List<DownloadChunk>> chunks = new ConcurrentHashMap<String, List<DownloadChunk>>();

	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * True until saveChunks has stored a list for the URL.
	 */
	public boolean isFirstDownload(String url) {
		return !chunks.containsKey(url);
	}

	public void saveChunks(List<DownloadChunk> list) {
		// The key comes from the first chunk, so the list must be non-empty (an empty list throws
		// IndexOutOfBoundsException) and every chunk should share that URL.
		chunks.put(list.get(0).getUrl(), list);
	}

	public List<DownloadChunk> getChunks(String url) {
		List<DownloadChunk> list = chunks.get(url);
		// An unknown URL gets a new empty list that is not stored, so adding to it records
		// nothing.
		return list == null ? new ArrayList<DownloadChunk>() : list;
	}

	public void updateChunk(String url, int threadId, int completeSize) {
		// Changes the stored chunk objects in place; an unknown URL or threadId changes nothing.
		for (DownloadChunk chunk : getChunks(url)) {
			if (chunk.getThreadId() == threadId) {
				chunk.setCompleteSize(completeSize);
			}
		}
	}
}
