/*
 * Runs the tuner app under Robolectric and prints what it shows for each tone, then which ad
 * opened. The AdServer URL is written into the "clientSdkConfig" preferences before the activity
 * is built, so the SDK's first request already finds the server. For every tone the microphone is
 * fed first, then the frequency text, three image views and the handler's needle angle are read
 * and printed as one row. After the microphone closes, the main looper runs until a dialog exists,
 * and that dialog is described.
 */
package example;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldato.android.TestServer;
import com.seltenex.gitartune.AfinadorActivity;
import com.seltenex.gitartune.Microphone;
import com.seltenex.gitartune.R;

import adserver.AdServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: the tuner with Robolectric as its Android host. It starts the ad-server stand-in
 * on loopback with the demo inventory, points the SDK at it, launches AfinadorActivity, plays
 * each tone of -Dtones (Hz, 0 for silence) into the microphone and prints what the screen
 * shows, then the ad that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerStart {

	@Test
	public void run() throws Exception {
		AdServer server = new AdServer(new File("stubs/adserver/inventory.json"),
				new File("stubs/adserver/files"));
		// commit writes synchronously, so the server entry is in place before setup() below starts
		// the activity and its SDK.
		RuntimeEnvironment.getApplication().getSharedPreferences("clientSdkConfig", 0).edit()
				.putString("server", server.getBaseUrl()).commit();
		Microphone microphone = new Microphone();
		AfinadorActivity activity = Robolectric.buildActivity(AfinadorActivity.class).setup().get();
		// The property is trimmed and split on runs of spaces or commas, so "82.41, 110" gives two
		// tones; a token that is not a number makes parseDouble throw and fails the run.
		for (String tone : System.getProperty("tones", "82.41 110 0").trim().split("[ ,]+")) {
			double hz = Double.parseDouble(tone);
			// A tone of zero or less plays an empty array instead of a frequency pair.
			microphone.play(hz > 0 ? new double[] {hz, 8000} : new double[0]);
			// Reads the private float currentAngle of the activity's uiHandler by reflection;
			// renaming either field breaks this line only at run time.
			float angle = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "uiHandler"), "currentAngle");
			System.out.printf("%8s Hz: %-10s note %-5s marker %-15s arrow %s %.1f°%n", tone,
					((TextView) activity.findViewById(R.id.textFrequency)).getText(),
					image(activity, R.id.textNote), image(activity, R.id.marker),
					image(activity, R.id.arrow), angle);
		}
		microphone.close();
		// Waits ten seconds at most; when no dialog has opened by then, ad is null and "none" is
		// printed.
		TestServer.until(() -> ShadowDialog.getLatestDialog() != null);
		Dialog ad = ShadowDialog.getLatestDialog();
		// An AlertDialog prints its message; any other dialog is taken for the self ad and shows
		// the label of the first Button in its view tree.
		System.out.println("ad: " + (ad == null ? "none"
				: ad instanceof AlertDialog ? Shadows.shadowOf((AlertDialog) ad).getMessage()
				: "self ad, button " + TestServer.find(ad.getWindow().getDecorView(), Button.class).getText()));
		server.stop();
	}

	/**
	 * Gives the entry name of the resource the view's drawable was created from, or "-" when the
	 * view has no drawable.
	 */
	private static String image(AfinadorActivity activity, int id) {
		ImageView view = activity.findViewById(id);
		return view.getDrawable() == null ? "-" : activity.getResources().getResourceEntryName(
				Shadows.shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
