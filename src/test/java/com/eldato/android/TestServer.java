/*
 * Test helper that writes an inventory into a temporary folder, starts an AdServer on it and
 * records that server's URL in the SDK's preferences. It also counts the server's requests and
 * provides static helpers to run the main looper until a condition holds, to catch the next dialog
 * and to find a view by type.
 */
package com.eldato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The ad-server stand-in on loopback, with an inventory of the test's, set as the SDK's server. */
public final class TestServer {
	/**
	 * The app key under which the inventory files its ads.
	 */
	public static final String KEY = "gitartune-demo";
	public final AdServer server;
	public final File files;

	public TestServer(File folder, String inventory) throws Exception {
		files = new File(folder, "files");
		// Files placed in this folder are served under "{base}/files/".
		files.mkdirs();
		File file = new File(folder, "inventory.json");
		Files.write(file.toPath(), inventory.getBytes(StandardCharsets.UTF_8));
		server = new AdServer(file, files);
		// Written to the same preference that AdService.get reads, so the SDK under test talks
		// only to this server.
		RuntimeEnvironment.getApplication().getSharedPreferences("clientSdkConfig", 0).edit()
				.putString("server", server.getBaseUrl()).commit();
	}

	/** An inventory whose app key has this ad (id 5, label "Get it") and, for env TEST, a test ad. */
	public static String selfAd(int actionType, String target) {
		// "{base}" in the inventory is replaced by the server's base URL, so ad pages and targets
		// point at this server.
		return "{'" + KEY + "': {'ad': " + ad(5, actionType, target, "Get it")
				+ ", 'testAd': " + ad(1, 2, "{base}/files/test.html", "Test ad") + "}}";
	}

	private static String ad(int id, int actionType, String target, String label) {
		// The ad page is always "{base}/files/ad.html", and the one tracking URL is
		// "{base}/track/" followed by the id.
		return "{'id': " + id + ", 'actionType': " + actionType + ", 'target': '" + target
				+ "', 'page': '{base}/files/ad.html', 'label': '" + label
				+ "', 'trackingUrls': ['{base}/track/" + id + "']}";
	}

	public long count(String prefix) {
		// Counts requests by prefix over a copy of the list, because the server thread may add
		// requests meanwhile; note that "/files/" matches every file request.
		return new ArrayList<String>(server.requests).stream().filter(r -> r.startsWith(prefix)).count();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void until(BooleanSupplier condition) {
		// Returns silently after ten seconds, so callers must assert the condition themselves
		// afterwards.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Idling runs tasks posted to the UI thread; the short sleep gives background threads
			// time to post them.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the action, then waits for the dialog that opens after it. */
	public static Dialog nextDialog(Runnable action) {
		// Compared by identity, so opening any new dialog ends the wait; if none opens, the old
		// dialog is returned after the timeout.
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		until(() -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first search that returns the view itself or the first match in child order, and null
	 * when there is none.
	 */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
