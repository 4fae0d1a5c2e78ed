/*
 * Robolectric tests for the self ad, each started against a fresh TestServer whose inventory holds
 * one ad and a test ad. They cover which ad is shown, the no-ad and no-server cases, the click
 * actions (page, call, APK download), and the network checks before a download. They also cover
 * how links in the ad page are handled, and that every click is reported while the tracking URL is
 * pinged only once. The main looper is run explicitly, so work posted to the UI thread happens
 * only inside until, nextDialog or idle.
 */
package com.eldato.android.ad;

import static com.eldato.android.TestServer.find;
import static com.eldato.android.TestServer.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.adsdk.common.util.file.ApkFileHelper;
import com.eldato.android.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfAdTest {
	/**
	 * Each test gets its own folder, so inventories and served files never leak between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestServer server;
	private Activity activity;
	/**
	 * Fixed-size APK payload, filled from a seeded generator so every run serves the same bytes
	 * and downloads can be compared byte for byte.
	 */
	private final byte[] apk = new byte[50000];

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		new Random(1).nextBytes(apk);
	}

	@After
	public void stop() {
		// Every test creates a server, so it is always set here.
		server.server.stop();
	}

	private SelfAdView show(String inventory) throws Exception {
		server = new TestServer(folder.getRoot(), inventory);
		// The APK is written after the server has started, into the folder it serves from.
		Files.write(new File(server.files, "app.apk").toPath(), apk);
		// Constructing the view starts its load; the dialog that opens is the view itself.
		return (SelfAdView) TestServer.nextDialog(() -> new SelfAdView(activity));
	}

	private SelfAdView show(int actionType, String target) throws Exception {
		return show(TestServer.selfAd(actionType, target));
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network at all; otherwise a connected network of that
		// type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private Intent installer() {
		// Waits for the installer intent, because the download runs on a background thread.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent;
	}

	private void assertInstalled(String url) throws Exception {
		File file = new File(installer().getData().getPath());
		// Checks the file name produced by toFileName, the "apks" parent directory and the exact
		// bytes served.
		assertEquals(ApkFileHelper.toFileName(url) + ".apk", file.getName());
		assertEquals("apks", file.getParentFile().getName());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void showsTheAdForTheAppKeyAndTheTestAdInTestEnv() throws Exception {
		// Action type 2 opens a page, and the target is only checked on click.
		SelfAdView view = show(2, "http://ads.example/page");
		assertTrue(view.isShowing());
		assertEquals("Get it", find(view.getWindow().getDecorView(), Button.class).getText());
		WebView page = find(view.getWindow().getDecorView(), WebView.class);
		// The page URL arrives with "{base}" already replaced by the server.
		assertEquals(server.server.getBaseUrl() + "/files/ad.html", shadowOf(page).getLastLoadedUrl());

		// With env set to "TEST", the next view loads the inventory's test ad instead.
		activity.getSharedPreferences("clientSdkConfig", 0).edit().putString("env", "TEST").commit();
		Dialog test = TestServer.nextDialog(() -> new SelfAdView(activity));
		assertEquals("Test ad", find(test.getWindow().getDecorView(), Button.class).getText());
	}

	@Test
	public void noAdOrNoServerShowsNothing() throws Exception {
		// An empty inventory: the server answers, but has no ad for the key.
		server = new TestServer(folder.getRoot(), "{}");
		new SelfAdView(activity);
		until(() -> server.count("/ad?key=") > 0);
		// Gives any late UI task a chance to post, so that the null check below is meaningful.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowLog.getLogsForTag("eldato").stream().anyMatch(log -> log.msg.endsWith("没有广告")));

		// With no server set, AdService.get returns null before any request is made.
		activity.getSharedPreferences("clientSdkConfig", 0).edit().remove("server").commit();
		new SelfAdView(activity);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void clickOpensThePageOrCallsThenReportsAndTracksOnce() throws Exception {
		SelfAdView view = show(2, "http://ads.example/page");
		Button button = find(view.getWindow().getDecorView(), Button.class);
		// Performing the click starts the page activity at once, and tracking follows on another
		// thread.
		button.performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://ads.example/page", page.getDataString());
		until(() -> server.count("/track/5") > 0);
		button.performClick();
		shadowOf(activity).getNextStartedActivity();
		// Both clicks are reported, while the wait below shows that tracking happened only once.
		until(() -> server.count("/report?type=selfad&action=click&sdk=5&ad=5") == 2);
		Thread.sleep(200);
		assertEquals(1, server.count("/track/5"));
		// Stops the first server so that show can start a new one on the same folder with another
		// inventory.
		stop();

		// Action type 3 calls the target number.
		view = show(3, "4000123");
		find(view.getWindow().getDecorView(), Button.class).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000123", call.getDataString());
	}

	@Test
	public void downloadClickOnWifiDownloadsIntoApksAndOpensTheInstaller() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// "{base}" in the target makes the download come from this test's server.
		SelfAdView view = show(1, "{base}/files/app.apk");
		String url = server.server.getBaseUrl() + "/files/app.apk";
		Button button = find(view.getWindow().getDecorView(), Button.class);
		button.performClick();
		assertInstalled(url);

		// The second click finds the finished APK, opens the installer again and does not download
		// it a second time.
		button.performClick();
		installer();
		assertEquals("the APK already there is installed again", 1, server.count("/files/app.apk"));
	}

	@Test
	public void downloadClickWithoutNetworkToastsAndOffWifiAsksFirst() throws Exception {
		// With no network, the click only shows a toast.
		network(-1);
		SelfAdView view = show(1, "{base}/files/app.apk");
		Button button = find(view.getWindow().getDecorView(), Button.class);
		button.performClick();
		// The toast text is compared verbatim.
		assertEquals("网络有问题", ShadowToast.getTextOfLatestToast());

		// A mobile network brings up a confirmation dialog instead of downloading at once.
		network(ConnectivityManager.TYPE_MOBILE);
		button.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		// After the negative button, no file at all was requested.
		assertEquals(0, server.count("/files/"));

		button.performClick();
		// The positive button starts the download, which ends in the installer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertInstalled(server.server.getBaseUrl() + "/files/app.apk");
	}

	@Test
	public void pageLinksGoToTheStoreDownloadOrLoadInThePage() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		SelfAdView view = show(2, "http://ads.example/page");
		WebView page = find(view.getWindow().getDecorView(), WebView.class);
		android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();

		// An ordinary http link is taken over and loaded in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://ads.example/more"));
		assertEquals("http://ads.example/more", shadowOf(page).getLastLoadedUrl());

		String apkUrl = server.server.getBaseUrl() + "/files/app.apk";
		// A link to an APK is downloaded and installed like a download click.
		client.shouldOverrideUrlLoading(page, apkUrl);
		assertInstalled(apkUrl);

		// A market link starts an external activity and closes the ad dialog.
		client.shouldOverrideUrlLoading(page, "market://details?id=com.example");
		assertEquals("market://details?id=com.example",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(view.isShowing());
		until(() -> server.count("/track/5") > 0);
		Thread.sleep(200);
		// Over all three taps the tracking URL was pinged once and a single click report was sent.
		assertEquals(1, server.count("/track/5"));
		assertEquals(1, server.count("/report?type=selfad&action=click"));
	}
}
