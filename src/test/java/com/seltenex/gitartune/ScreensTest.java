/*
 * Tests the tuner app's screens under Robolectric: the info page and its link, its texts per
 * locale, the shortcut request on first run, the paid-tuner popup on later runs and the analytics
 * log around the tuner screen. launch builds and sets up a fresh AfinadorActivity each time, and
 * several launches in one test count as that many runs. Every test first closes a Microphone so
 * the tuner engine ends at once, and the default locale is put back afterwards because one test
 * changes it.
 */
package com.seltenex.gitartune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Taken when the test instance is built, before any test changes the default.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void silence() {
		new Microphone().close();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private ActivityController<AfinadorActivity> launch() {
		return Robolectric.buildActivity(AfinadorActivity.class).setup();
	}

	private static String text(InfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void infoButtonOpensInfoWhoseButtonOpensTheWebPage() {
		AfinadorActivity activity = launch().get();
		activity.findViewById(R.id.btInfo).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());

		// The info screen is built with the same intent the button started.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
		info.findViewById(R.id.infoBtCifra).performClick();
		// getNextStartedActivity takes the intent off the queue, so each started screen is read
		// once.
		Intent browser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.lexianfang.example/", browser.getDataString());
	}

	@Test
	public void infoTextsFollowTheDeviceLanguage() {
		// For zh the test expects an empty title and the English version text.
		String[][] cases = {{"pt", "Afinador Cifra Club", "Versão 1.0"},
				{"es", "Afinador Cifra Club", "Versión 1.0"},
				{"zh", "", "Version 1.0"}};
		for (String[] language : cases) {
			Locale.setDefault(new Locale(language[0]));
			launch();
			InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
			// The language code is the assertion message, so a failure names the locale.
			assertEquals(language[0], language[1], text(info, R.id.title));
			assertEquals(language[0], language[2], text(info, R.id.version));
			assertFalse(text(info, R.id.bodyText).isEmpty());
		}
	}

	@Test
	public void shortcutIsAskedForOnFirstRunOnly() {
		launch();
		launch();
		// Counts install-shortcut broadcasts over both launches; exactly one means the second run
		// did not ask again.
		long asked = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.count();
		assertEquals(1, asked);
	}

	@Test
	public void paidTunerPopupComesOnTheThirdRun() {
		launch();
		launch();
		// No popup on the first two runs.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AfinadorActivity third = launch().get();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		assertEquals(third.getString(R.string.popup_text), shadowOf(popup).getMessage().toString());
		popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button's click is handled through posted work, so the main looper is drained before
		// reading the started store intent.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(third).getNextStartedActivity();
		assertEquals(third.getString(R.string.paid_tuner), store.getDataString());

		// Three more runs bring the count to six before the latest popup's negative button is
		// tried.
		launch();
		launch();
		launch();
		popup = ShadowAlertDialog.getLatestAlertDialog();
		popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
	}

	@Test
	public void analyticsSessionWrapsTheTunerScreen() {
		ActivityController<AfinadorActivity> controller = launch();
		controller.pause();
		String name = AfinadorActivity.class.getName();
		// MobclickAgent writes to the log under its own tag: onResume with the class name first,
		// then an onPause line that starts with it.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(0).msg.equals("onResume " + name));
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").get(1).msg.startsWith("onPause " + name));
	}
}
