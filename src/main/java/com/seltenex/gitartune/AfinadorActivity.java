/*
 * Portrait, untitled tuner screen that keeps the display on while audio handling runs. onCreate
 * picks a UI language from the device locale, places a home-screen shortcut on the first run,
 * counts launches to show a store popup every third time, and adds an EldatoLayout along the
 * bottom. onResume builds a new AfinadorUiHandler and an AudioHandler fed by it and starts the
 * handler; onPause and onBackPressed stop it. The static context and LANGUAGE are shared with the
 * text helpers.
 */
package com.seltenex.gitartune;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mobclick.android.MobclickAgent;
import com.eldato.android.EldatoLayout;

import java.util.Locale;

public class AfinadorActivity extends Activity {
	/**
	 * Application context set in onCreate and null until then; the static getter lets the dialog
	 * listener reach resources.
	 */
	private static Context context;
	/**
	 * Starts as Portuguese, but setLanguage overwrites it on every onCreate.
	 */
	public static int LANGUAGE=AfinadorActivity.PORTUGUESE;
	public static final int PORTUGUESE = 0;
	public static final int ENGLISH = 1;
	public static final int SPANISH = 2;
	
	private AudioHandler audioHandler;
	private AfinadorUiHandler uiHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = getApplicationContext();
		
		setLanguage();
		pinLauncherOnHomeScreen();
		bugUserWithPopup();
		initEldato();
	}

	@Override
	protected void onResume() {
		// Fresh handlers are made on every resume, pairing with the stop in onPause.
		uiHandler = new AfinadorUiHandler(this);
		audioHandler = new AudioHandler(uiHandler);
		audioHandler.start();
		super.onResume();
	
	    MobclickAgent.onResume(this); 
	}

	@Override
	public void onBackPressed() {
		audioHandler.stop();
		super.onBackPressed();
	}

	public static Context getContext() {
		return context;
	}
	
	private void bugUserWithPopup(){
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    // The stored count cycles: missing or 1 becomes 2, 2 becomes 3, and 3 resets to 1 and
	    // shows the popup, so launches 3, 6, 9 and so on see it.
	    int runTimes = settings.getInt("RUN_TIMES", 1);
	    Log.d("RUN_TIMES", ""+runTimes);
	    switch (runTimes) {
		case 2:
			settings.edit().putInt("RUN_TIMES", 3).commit();
			break;
		case 3:
			settings.edit().putInt("RUN_TIMES", 1).commit();
			showPopUp();
			break;
		default:
			settings.edit().putInt("RUN_TIMES", 2).commit();
			break;
	    }
	    
	}
	
	private void initEldato() {
        EldatoLayout eldatoLayout = new EldatoLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        this.addContentView(eldatoLayout, layoutParams);
    }
	
	private void showPopUp() {

		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  // Not cancelable, so the back key does not dismiss it; the positive button opens the
		  // paid_tuner string as a URI with ACTION_VIEW.
		  builder.setMessage(getPopupText())
		         .setCancelable(false)
		         .setPositiveButton(getYesText(), new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            	 Uri uriUrl = Uri.parse(AfinadorActivity.getContext().getResources().getString(R.string.paid_tuner));
		            	 Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		            	 startActivity(launchBrowser);
		             }
		         })
		         .setNegativeButton(getNoText(), new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		                  dialog.cancel();
		             }
		         })
		         .show();
	}
	
	private void pinLauncherOnHomeScreen() {
		if( isFirstRun() ){
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			// The shortcut relaunches this same activity by its class name.
			shortcutIntent.setClassName(this, getClass().getName());
			Intent intent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// Sets the custom shortcut's title
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			Parcelable parcelable = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.ic_launcher);
			// Set the custom shortcut icon
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, parcelable);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			// The install-shortcut broadcast goes out once; the flag is then cleared so later
			// launches skip it.
			sendBroadcast(intent);
			
			setFirstRun(false);
		}
	}
	
	private boolean isFirstRun(){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		return settings.getBoolean("FIRST_RUN", true);
	}
	
	private void setFirstRun(boolean firstRun){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		settings.edit().putBoolean("FIRST_RUN", firstRun).commit();
	}
	
	private void setLanguage(){
		// getDisplayLanguage names the language in the default locale itself, so a Portuguese
		// device gives português; case is ignored and any other language falls to English.
		String language = Locale.getDefault().getDisplayLanguage();
		Log.d("LANGUAGE", language);
		if( language.compareToIgnoreCase("português") == 0 )
			LANGUAGE = PORTUGUESE;
		else if ( language.compareToIgnoreCase("español") == 0)
			LANGUAGE = SPANISH;
		else
			LANGUAGE = ENGLISH;
	}
	
	private String getPopupText(){
		return getContext().getResources().getString(R.string.popup_text);
	}
	
	private String getYesText(){
		String text = "";
		// ENGLISH and any unknown value both take the English default.
		switch (LANGUAGE) {
		case PORTUGUESE:
			text = "Ir para a loja";
			break;
		case SPANISH:
			text = "Volver a la tienda";
			break;
		default:
			text = "Go to the store";
			break;
		}
		return text;
	}
	
	private String getNoText(){
		String text = "";
		switch (LANGUAGE) {
		case PORTUGUESE:
			text = "Cancelar";
			break;
		case SPANISH:
			text = "Cancelar";
			break;
		default:
			text = "Cancel";
			break;
		}
		return text;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the handler started in onResume before MobclickAgent closes its session.
		audioHandler.stop();
		MobclickAgent.onPause(this);
	}
}
