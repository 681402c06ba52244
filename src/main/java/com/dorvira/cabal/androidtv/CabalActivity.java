package com.dorvira.cabal.androidtv;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity, started by the launcher once patching is done. The game itself is native:
 * this hands it its start settings and the back key, and records Java crashes.
 */
public class CabalActivity extends Activity
{
    private BackPressCloseHandler backPressCloseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CrashHandler.install(this);
        backPressCloseHandler = new BackPressCloseHandler(this);
        CabalJNI.SendInitInfo();
    }

    @Override
    public void onBackPressed()
    {
        backPressCloseHandler.onBackPressed();
    }
}
