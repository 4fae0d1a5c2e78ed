/*
 * Tests pitch detection and the tuner display by playing synthesized tones through Microphone into
 * the engine AfinadorActivity starts. start installs the microphone before the activity is set up,
 * so the activity's AudioRecord reads from it, and close ends the engine after each test. The
 * helpers read the resource id an ImageView's drawable was created from, the frequency text, and
 * the handler's currentAngle by reflection. The direct tests call AfinadorUiHandler.isTuned and
 * TunerEngine.processSampleData without audio.
 */
package com.seltenex.gitartune;

import static com.eldato.android.TestServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennenex.afinadorlite.TunerEngine;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {
	/**
	 * Standard guitar open strings, E2 A2 D3 G3 B3 E4, with their note images below in the same
	 * order.
	 */
	private static final double[] OPEN_STRINGS = {82.41, 110, 146.83, 196, 246.94, 329.63};
	private static final int[] OPEN_NOTES = {R.drawable.e, R.drawable.a, R.drawable.d,
			R.drawable.g, R.drawable.b, R.drawable.e};
	private Microphone microphone;
	private ActivityController<AfinadorActivity> controller;
	private AfinadorActivity activity;

	@Before
	public void start() {
		microphone = new Microphone();
		controller = Robolectric.buildActivity(AfinadorActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void close() {
		microphone.close();
	}

	private int image(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String frequency() {
		return ((TextView) activity.findViewById(R.id.textFrequency)).getText().toString();
	}

	private float arrowAngle() {
		// Private fields read by name; renaming uiHandler or currentAngle breaks this helper.
		Object uiHandler = ReflectionHelpers.getField(activity, "uiHandler");
		return ReflectionHelpers.getField(uiHandler, "currentAngle");
	}

	@Test
	public void toneShowsItsNoteAndSilenceThePrompt() {
		// The text shown before any sound, expected back after silence.
		String prompt = frequency();
		microphone.play(110, 8000);
		assertEquals("110.0", frequency());
		assertEquals(R.drawable.a, image(R.id.textNote));
		assertEquals(R.drawable.marcador_verde, image(R.id.marker));
		assertEquals(R.drawable.seta_laranja, image(R.id.arrow));
		assertEquals(R.drawable.notas_cinza_a, image(R.id.grayNotes));
		assertTrue(activity.findViewById(R.id.notesPointer).getAnimation() != null);

		// No partials gives an all-zero buffer, which the display treats as silence.
		microphone.play();
		assertEquals(prompt, frequency());
		assertEquals(R.drawable.seta_cinza, image(R.id.arrow));
		assertEquals(R.drawable.marcador_cinza, image(R.id.marker));
		assertEquals(R.drawable.notas_cinza, image(R.id.grayNotes));
	}

	@Test
	public void openStringsAreInTuneAndAQuarterSemitoneOffIsNot() {
		for (int i = 0; i < OPEN_STRINGS.length; i++) {
			microphone.play(OPEN_STRINGS[i], 8000);
			assertEquals(OPEN_STRINGS[i] + " Hz", OPEN_NOTES[i], image(R.id.textNote));
			assertEquals(OPEN_STRINGS[i] + " Hz", R.drawable.marcador_verde, image(R.id.marker));
			// An in-tune tone leaves the arrow at exactly 0 degrees.
			assertEquals(0f, arrowAngle(), 0f);
		}
		// A quarter semitone sharp of 110 is about 111.60 Hz: still nearest A, but outside the
		// tuned band, so the marker turns gray and the arrow tilts about 22.5 degrees.
		microphone.play(110 * Math.pow(2, 0.25 / 12), 8000);
		assertEquals(R.drawable.a, image(R.id.textNote));
		assertEquals(R.drawable.marcador_cinza, image(R.id.marker));
		assertEquals(R.drawable.notas_cinza, image(R.id.grayNotes));
		assertEquals(22.5f, arrowAngle(), 1f);
		// A quarter semitone flat, about 108.42 Hz, tilts the arrow the other way.
		microphone.play(110 / Math.pow(2, 0.25 / 12), 8000);
		assertEquals(-22.5f, arrowAngle(), 1f);
	}

	@Test
	public void backKeyStopsTheEngineAndReleasesTheMicrophone() {
		microphone.play(110, 8000);
		// Set by the source provider when the engine created its AudioRecord.
		AudioRecord record = microphone.record;
		assertEquals(AudioRecord.STATE_INITIALIZED, record.getState());
		activity.onBackPressed();
		assertReleased(record);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseReleasesTheMicrophoneResumeListensAgainAndItsEndReleasesIt() {
		microphone.play(110, 8000);
		AudioRecord first = microphone.record;
		// Pausing must release the first record; resume then opens a new one, read again at the
		// end.
		controller.pause();
		assertReleased(first);
		controller.resume();
		microphone.play(146.83, 8000);
		// After resume the new record may need more than one read before the display catches up.
		until(() -> frequency().equals("146.8"));
		assertEquals("146.8", frequency());
		// With reads now giving 0 the engine ends and must release the second record.
		microphone.close();
		assertReleased(microphone.record);
	}

	private static void assertReleased(AudioRecord record) {
		// AudioRecord.release sets the state to uninitialized; it happens on the engine's thread,
		// so poll for it.
		until(() -> record.getState() == AudioRecord.STATE_UNINITIALIZED);
		assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
	}

	@Test
	public void isTunedFindsTheNearestNoteInAnyOctaveWithinATenthOfTheGap() throws Exception {
		AfinadorUiHandler handler = new AfinadorUiHandler(activity);
		assertTrue(handler.isTuned(110));
		assertTrue(handler.isTuned(440));
		// 13.75 Hz is A three octaves below 110, so any octave counts.
		assertTrue(handler.isTuned(27.5 / 2));
		// A# is 6.54 Hz above 110 and G# 6.17 Hz below: a tenth of each on its side
		assertTrue(handler.isTuned(110.6));
		assertFalse(handler.isTuned(110.7));
		assertTrue(handler.isTuned(109.45));
		assertFalse(handler.isTuned(109.35));
		// A negative frequency is never tuned.
		assertFalse(handler.isTuned(-1));
		// 0 runs on a daemon thread with a 5-second limit, so a call that never returns fails the
		// test instead of hanging the run.
		FutureTask<Boolean> zero = new FutureTask<Boolean>(() -> handler.isTuned(0));
		Thread thread = new Thread(zero);
		thread.setDaemon(true);
		thread.start();
		assertFalse(zero.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void libraryFindsTheFundamentalUnderALouderHarmonicAndNothingInSilence() {
		TunerEngine engine = new TunerEngine(new AfinadorUiHandler(activity));
		int rate = Microphone.RATE;
		// 220 Hz is louder (8000 against 3000), yet with 0.1 as the third argument the 110 Hz
		// fundamental is returned.
		assertEquals(110, engine.processSampleData(
				Microphone.pcm(rate, 110, 3000, 220, 8000), rate, 0.1f), 0.1);
		// With 0.35 and the 110 Hz partial down to 2000, the result is 220 Hz instead.
		assertEquals(220, engine.processSampleData(
				Microphone.pcm(rate, 110, 2000, 220, 8000), rate, 0.35f), 0.1);
		// Silence, and a 110 Hz tone of amplitude 50, both give a negative result.
		assertTrue(engine.processSampleData(Microphone.pcm(rate), rate, 0.1f) < 0);
		assertTrue(engine.processSampleData(Microphone.pcm(rate, 110, 50), rate, 0.1f) < 0);
	}
}
