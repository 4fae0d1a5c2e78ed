/*
 * Two static calls time a screen from resume to pause and only write the result to the log.
 */
package com.mobclick.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Stand-in for the MobclickAgent analytics SDK, its two calls only: it logs each session of a
 * screen and how long it lasted, where the real SDK sends them to its analytics service.
 */
public class MobclickAgent {
	private static long resumedAt;

	public static void onResume(Context context) {
		resumedAt = SystemClock.elapsedRealtime();
		Log.i("MobclickAgent", "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause " + context.getClass().getName() + " after "
				+ (SystemClock.elapsedRealtime() - resumedAt) + " ms");
	}
}
