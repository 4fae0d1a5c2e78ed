/*
 * Runs ApkDownloadLayout end to end against a TestServer serving a 200000-byte random file at
 * /files/app.apk. serve creates the bytes and fixes the expected download path before each test;
 * downloadUntilInstalled waits for the installer intent, then checks its MIME type, its path and
 * the saved bytes. The tests cover a whole download, a resume from a saved chunk, and a size
 * request to a stopped server.
 */
package com.mj.obj;

import static com.eldato.android.TestServer.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldato.android.TestServer;
import com.mj.config.AppConfig;
import com.mj.download.DownloadManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final byte[] apk = new byte[200000];
	private TestServer server;
	private Activity activity;
	private AppInfo app;
	private File file;

	@Before
	public void serve() throws Exception {
		// A fixed seed gives the same bytes every run; they are compared byte for byte with the
		// saved file.
		new Random(2).nextBytes(apk);
		server = new TestServer(folder.getRoot(), "{}");
		Files.write(new File(server.files, "app.apk").toPath(), apk);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = new AppInfo("Demo", "com.example.demo", "2.1", server.server.getBaseUrl() + "/files/app.apk");
		// Expected name is package plus version: "com.example.demo" + "2.1" + ".apk".
		file = new File(AppConfig.getInstance().getDownloadDir(), "com.example.demo2.1.apk");
	}

	@After
	public void stop() {
		server.server.stop();
	}

	private ApkDownloadLayout downloadUntilInstalled() throws Exception {
		ApkDownloadLayout layout = new ApkDownloadLayout(activity, app, null);
		// The installer is started only after the download ends, so its intent is the signal that
		// the file is complete.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent installer = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(file.getPath(), installer.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		return layout;
	}

	@Test
	public void apkArrivesWholeWithProgressThenTheInstallerOpens() throws Exception {
		ApkDownloadLayout layout = downloadUntilInstalled();
		// The status text can update after the installer starts, so wait for it.
		until(() -> layout.statusText.getText().toString().equals("100%"));
		assertEquals("100%", layout.statusText.getText().toString());
		// Progress is counted in bytes: a finished download shows 200000.
		assertEquals(apk.length, layout.progressBar.getProgress());
		assertEquals("Demo 下载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadResumesFromItsSavedChunk() throws Exception {
		// half is 100000; the file gets those bytes and is stretched to full length, as a partly
		// done download leaves it.
		int half = apk.length / 2;
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.write(apk, 0, half);
			out.setLength(apk.length);
		}
		List<DownloadChunk> chunks = new ArrayList<DownloadChunk>();
		// One saved chunk over bytes 0 to 199999 with 100000 done, which the layout should pick up
		// instead of starting over.
		chunks.add(new DownloadChunk(0, 0, apk.length - 1, half, app.getDownloadUrl()));
		DownloadManager.getInstance().saveChunks(chunks);

		downloadUntilInstalled();
		assertEquals(1, server.count("/files/app.apk"));
		// AdServer logs the Range header after the path, so the resume must ask for exactly
		// bytes=100000-199999.
		assertTrue(server.server.requests.contains("/files/app.apk bytes=" + half + "-" + (apk.length - 1)));
	}

	@Test
	public void failedSizeRequestSavesNoChunksForTheNextTry() throws Exception {
		// Stopping the server first makes the size request fail.
		server.server.stop();
		ApkDownloadLayout layout = new ApkDownloadLayout(activity, app, null);
		until(() -> layout.finished);
		// Still a first download means the failure left no chunks saved for the URL.
		assertTrue(DownloadManager.getInstance().isFirstDownload(app.getDownloadUrl()));
	}
}
