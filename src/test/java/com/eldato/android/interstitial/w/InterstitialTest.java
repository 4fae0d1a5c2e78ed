/*
 * Checks the interstitial ad flow under Robolectric against a TestServer whose inventory serve
 * builds: a self ad, plus an interstitial platform list only when one is given. Each test serves a
 * config, starts an ad through show or the tuner screen, then reads the dialog that appears and
 * the /report hits the server counted. A test that needs a second config calls stop and serve
 * again, and the @After stop then closes the second server.
 */
package com.eldato.android.interstitial.w;

import static com.eldato.android.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldato.android.EldatoLayout;
import com.eldato.android.TestServer;
import com.eldato.android.ad.SelfAdView;
import com.eldato.android.interstitial.model.AdConfig;
import com.seltenex.gitartune.AfinadorActivity;
import com.seltenex.gitartune.Microphone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	/**
	 * Adapters are named by full class name; this prefix plus a simple name such as IBaiduAdapter
	 * gives the ones under test.
	 */
	private static final String ADAPTERS = "com.eldato.android.interstitial.adapters.";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestServer server;

	@After
	public void stop() {
		// platformIsPickedByWeight never calls serve, so server stays null there.
		if (server != null) {
			server.server.stop();
		}
	}

	/** Serves a self ad and, unless platforms is null, an interstitial config with them. */
	private void serve(String platforms) throws Exception {
		// The interstitial config is put under the TestServer.KEY entry, where an /interstitial
		// request for that key finds it; with platforms null that request gets a 404.
		JSONObject inventory = new JSONObject(TestServer.selfAd(2, "http://ads.example/page"));
		if (platforms != null) {
			// org.json accepts the single-quoted strings used here and in platform.
			inventory.getJSONObject(TestServer.KEY).put("interstitial",
					new JSONObject("{'platforms': [" + platforms + "]}"));
		}
		server = new TestServer(folder.getRoot(), inventory.toString());
	}

	private static String platform(String adapter, String appId, int weight) {
		// An empty appId is how the tests make an adapter fail to load; the Baidu stub, for one,
		// answers onAdFailed when its app id is empty.
		return "{'adapter': '" + adapter + "', 'appId': '" + appId + "', 'appSecret': 's', 'weight': " + weight + "}";
	}

	private Dialog show(Activity activity) {
		return TestServer.nextDialog(() -> new InterstitialAd().show(activity));
	}

	@Test
	public void tunerScreenStartsTheAdsFromItsEldatoLayout() throws Exception {
		serve(platform(ADAPTERS + "IMobiSageAdapter", "sage-id", 1));
		// A closed Microphone makes the tuner engine started by AfinadorActivity read 0 and end at
		// once, so only the ad path runs.
		new Microphone().close();
		AfinadorActivity activity = Robolectric.buildActivity(AfinadorActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The ad layout is expected as the last child of the content view, pinned to the bottom.
		EldatoLayout layout = (EldatoLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		// The interstitial arrives asynchronously after setup, so wait for a dialog before reading
		// its message.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("MobiSage ad sage-id", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void noConfigOrAnAdapterThatDoesNotLoadShowsTheSelfAd() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		serve(null);
		assertTrue(show(activity) instanceof SelfAdView);
		// Closes the first server so the second config gets a fresh one.
		stop();
		// No such class exists, so the adapter cannot be loaded and the self ad is shown instead.
		serve(platform("com.example.NoSuchAdapter", "id", 1));
		assertTrue(show(activity) instanceof SelfAdView);
	}

	@Test
	public void platformIsPickedByWeight() throws Exception {
		// A has weight 0 and B weight 3, so all 20 draws must give B; with only the weight-0
		// platform, requestPlatform returns null.
		AdConfig config = new AdConfig(new JSONObject("{'platforms': [" + platform("A", "", 0) + ", "
				+ platform("B", "", 3) + "]}"));
		for (int i = 0; i < 20; i++) {
			assertEquals("B", config.requestPlatform().getAdapterClassName());
		}
		assertNull(new AdConfig(new JSONObject("{'platforms': [" + platform("A", "", 0) + "]}"))
				.requestPlatform());
	}

	private void adapterShowsReportsAndFallsBack(String adapter, String message) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		serve(platform(ADAPTERS + adapter, "app-id", 1));
		AlertDialog ad = (AlertDialog) show(activity);
		assertEquals(message + " app-id", shadowOf(ad).getMessage());
		// Reports carry the adapter's simple class name as type; an impression is expected once
		// the dialog is shown.
		until(() -> server.count("/report?type=" + adapter + "&action=impression") == 1);
		ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click reaches the listener through posted work, so the main looper is drained before
		// counting the click report.
		shadowOf(Looper.getMainLooper()).idle();
		until(() -> server.count("/report?type=" + adapter + "&action=click") == 1);
		assertEquals(1, server.count("/report?type=" + adapter + "&action=click"));
		stop();

		// Same adapter with an empty appId: loading fails, a failed report is sent and the self ad
		// is shown.
		serve(platform(ADAPTERS + adapter, "", 1));
		assertTrue(show(activity) instanceof SelfAdView);
		until(() -> server.count("/report?type=" + adapter + "&action=failed") == 1);
		assertEquals(1, server.count("/report?type=" + adapter + "&action=failed"));
	}

	@Test
	public void baiduAdapterShowsTheAdReportsItAndFallsBackOnFailure() throws Exception {
		adapterShowsReportsAndFallsBack("IBaiduAdapter", "Baidu ad");
	}

	@Test
	public void mobiSageAdapterShowsTheAdReportsItAndFallsBackOnError() throws Exception {
		adapterShowsReportsAndFallsBack("IMobiSageAdapter", "MobiSage ad");
	}
}
