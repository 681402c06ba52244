/*
 * Ties the SDK to a Unity activity's lifecycle: the Activity form of getInstance runs in onCreate,
 * and most later callbacks let Unity handle the event first and then pass it on to the singleton.
 */
package com.melrodor.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.melrodor.sdk.util.ICC_Logger;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity activity that forwards its lifecycle events to the ICC_SDK_T singleton.
 */
public class ICC_UnityPlayerActivity extends UnityPlayerActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onCreate(Bundle)");
        super.onCreate(savedInstanceState);
        // Must run before any getInstance() below, which throws Error when no instance exists; a
        // recreated activity reuses an instance that is still alive.
        ICC_SDK_T.getInstance(this);
    }

    @Override
    protected void onStart() {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onStart()");
        super.onStart();
        ICC_SDK_T.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onRestart()");
        super.onRestart();
        ICC_SDK_T.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onResume()");
        super.onResume();
        ICC_SDK_T.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onPause()");
        super.onPause();
        ICC_SDK_T.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onStop()");
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onNewIntent(Intent)");
        super.onNewIntent(intent);
        ICC_SDK_T.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onActivityResult(int, int, Intent)");
        super.onActivityResult(requestCode, resultCode, data);
        ICC_SDK_T.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        ICC_Logger.debug("ICC_UnityPlayerActivity.onDestroy()");
        // Destroys the SDK before Unity's own teardown. This leaves the singleton null, so the
        // next onCreate builds a new one.
        ICC_SDK_T.getInstance().destroy();
        super.onDestroy();
    }
}
