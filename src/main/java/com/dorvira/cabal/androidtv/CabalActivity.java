package com.dorvira.cabal.androidtv;

import android.app.Activity;

/**
 * The game's activity, started by the launcher once patching is done.
 */
public class CabalActivity extends Activity
{
}
