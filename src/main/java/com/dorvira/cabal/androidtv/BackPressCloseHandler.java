/*
 * Routes the back key to native code: onBackPressed forwards a "BackButtonPressed" call through
 * CabalJNI instead of handling the press in Java.
 */
package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.widget.Toast;

public class BackPressCloseHandler {
	private long backKeyPressedTime = 0;
	private Toast toast;
	private Activity activity;
	
	public BackPressCloseHandler(Activity activity) {
		this.activity = activity;
	}
	
	private void showGuide() {
		toast = Toast.makeText(activity, activity.getString(R.string.text_back_exit), Toast.LENGTH_SHORT);
		toast.show();
	}
	
	public void onBackPressed() {
		CabalJNI.CallVoidFunc("BackButtonPressed");
	}
}
