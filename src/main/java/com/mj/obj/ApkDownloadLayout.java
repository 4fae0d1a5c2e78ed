/*
 * Shows a horizontal progress bar with a centered status text and, from its constructor, starts
 * work toward downloading one app's APK into the download directory. startDownload works out the
 * byte ranges, either by asking the server for the length or by reloading saved chunks from
 * DownloadManager, and then sets finished. startChunkThreads polls that flag and only then starts
 * one DownloadThread per chunk.
 */
package com.mj.obj;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldato.android.EldatoLayout;
import com.mj.config.AppConfig;
import com.mj.common.Constants;
import com.mj.download.DownloadManager;
import com.mj.util.DisplayUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * APK文件下载View。
 */
public final class ApkDownloadLayout extends RelativeLayout
{

	TextView statusText;
	ProgressBar progressBar;
	Activity activity;
	AppInfo appInfo;
	String url;
	String filePath;
	int totalSize;
	/**
	 * Atomic so that bytes counted from several threads add up without lost updates; startDownload
	 * seeds it with each saved chunk's completed bytes.
	 */
	AtomicInteger downloadedSize=new AtomicInteger();
	private int threadCount=1;
	/**
	 * Handshake flag: startDownload sets it true only after chunks and totalSize are ready, and
	 * startChunkThreads waits for it.
	 */
	boolean finished=false;
	List<DownloadChunk> chunks;
	List<DownloadThread> threads=new ArrayList<DownloadThread>();
	EldatoLayout layout;

	/**
	 * 在创建View时即开启下载文件线程。
	 */
	public ApkDownloadLayout(Context context,AppInfo appInfo,EldatoLayout layout)
	{
		super(context);
		this.layout=layout;
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				DisplayUtil.dipToPx(50,AppConfig.density));
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		progressBar=new ProgressBar(context,null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(params);
		statusText=new TextView(context);
		params=new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		statusText.setLayoutParams(params);
		statusText.setTextSize(15);
		statusText.setGravity(Gravity.CENTER);
		statusText.setTextColor(Color.parseColor("#3e7bcc"));
		addView(progressBar);
		addView(statusText);
		// The context must be an Activity, because it is cast here and later used for
		// runOnUiThread.
		activity=(Activity)context;
		this.appInfo=appInfo;
		url=appInfo.getDownloadUrl();
		if(!new File(AppConfig.getInstance().getDownloadDir()).exists())
		{
			new File(AppConfig.getInstance().getDownloadDir()).mkdirs();
		}
		// No separator goes between package and version, so package com.a at version 1.0 gives
		// com.a1.0.apk in the download directory.
		filePath=AppConfig.getInstance().getDownloadDir()+appInfo.getPackageName()+appInfo.getVersionName()+".apk";
		new Thread(new PrepareTask(this)).start();
	}

	void onDownloadComplete(String text)
	{
		if (getParent() != null)
		{
			getParent();
		}
	}

	/**
	 * 等待下载信息准备完成后，为每个分块启动下载线程。
	 */
	void startChunkThreads()
	{
		// Polls once a second rather than blocking; an interrupt is only logged and the wait goes
		// on.
		while (!this.finished)
		{
			try
			{
				Thread.sleep(1000L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			if (this.finished)
			{
				break;
			}
		}
		if (this.chunks != null && !this.chunks.isEmpty())
		{
			AppConfig.downloadStates.put(this.url,Constants.STATE_DOWNLOADING);
			for (DownloadChunk chunk : this.chunks)
			{
				DownloadThread thread=new DownloadThread(this,chunk.getThreadId(),chunk.getStartPos(),
						chunk.getEndPos(),chunk.getCompleteSize(),chunk.getUrl());
				thread.start();
				this.threads.add(thread);
			}
			return;
		}
		AppConfig.downloadStates.put(this.url,Constants.STATE_DOWNLOADING);
		new Thread(new EmptyChunksTask(this)).start();
	}

	public final void startPrepare()
	{
		new Thread(new StartDownloadTask(this)).start();
	}

	public final void startDownload(String downloadPath)
	{
		// The counters are reset first because the resume branch adds to them, so a second call
		// would otherwise count bytes twice.
		this.finished=false;
		this.totalSize=0;
		this.downloadedSize.set(0);
		HttpURLConnection connection = null;
		RandomAccessFile randOut = null;
		boolean isFirst=DownloadManager.getInstance().isFirstDownload(downloadPath);
		if (isFirst)
		{
			try
			{
				URL url=new URL(this.url);
				connection=(HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setRequestMethod("GET");
				this.totalSize=connection.getContentLength();
				Log.d(Constants.TAG,"get filesize is "+this.totalSize);
				File file=new File(this.filePath);
				if(!file.exists()){
					file.createNewFile();
				}
				randOut = new RandomAccessFile(file,"rwd");
				randOut.setLength(this.totalSize);
				randOut.close();
				connection.disconnect();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try
				{
					if (randOut != null) randOut.close();
				}
				catch (Exception closeError) {}
				if (connection != null) connection.disconnect();
			}
			// The last chunk runs to totalSize-1 and takes the remainder: with 1000 bytes and
			// three threads, chunkSize is 333 and the ranges are 0-332, 333-665 and 666-999; with
			// threadCount 1 the loop is skipped and one chunk covers 0-999.
			int chunkSize=this.totalSize/this.threadCount;
			this.chunks=new ArrayList<DownloadChunk>();
			int i=0;
			DownloadChunk chunk = null;
			for (i=0;i<(this.threadCount-1);i++)
			{
				chunk=new DownloadChunk(i,i*chunkSize,((i+1)*chunkSize-1),0,downloadPath);
				this.chunks.add(chunk);
			}
			chunk=new DownloadChunk(this.threadCount-1,(this.threadCount-1)*chunkSize,
					this.totalSize-1,0,downloadPath);
			this.chunks.add(chunk);
			// a failed or unknown size gives no chunks worth resuming
			if (this.totalSize > 0) DownloadManager.getInstance().saveChunks(this.chunks);
		}
		else
		{
			this.chunks=DownloadManager.getInstance().getChunks(downloadPath);
			Log.d(Constants.TAG,"not isFirst size="+this.chunks.size());
			for (Iterator<DownloadChunk> i=this.chunks.iterator(); i.hasNext();)
			{
				DownloadChunk chunk=i.next();
				this.downloadedSize.addAndGet(chunk.getCompleteSize());
				// The total is rebuilt from inclusive ranges: a chunk 0-999 with 400 bytes
				// complete adds 1000 to totalSize and 400 to downloadedSize.
				this.totalSize+=(chunk.getEndPos()-chunk.getStartPos()+1);
			}
		}
		// The progress task is posted before finished is set, so startChunkThreads reads chunks
		// only once this run has filled it.
		this.activity.runOnUiThread(new ProgressUpdateTask(this,downloadPath));
		this.finished=true;
	}

	protected final void retry()
	{
		this.threads.clear();
		startDownload(this.url);
	}

	public final boolean isComplete()
	{
		// Both counters are 0 before startDownload runs, so in that state the file check alone
		// decides the result.
		return this.totalSize == this.downloadedSize.get()
				&& new File(this.filePath).exists();
	}

}
