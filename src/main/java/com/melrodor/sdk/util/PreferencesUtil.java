package com.melrodor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrodor.sdk.ICC_SDK_T;

/**
 * The SDK's counters, kept in the preferences of the SDK's game activity's application.
 */
public class PreferencesUtil {
    private static final String NAME = "icc_sdk_preferences";
    private static PreferencesUtil instance;
    private final SharedPreferences preferences;

    private PreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesUtil getInstance() {
        if (instance == null) {
            instance = new PreferencesUtil(ICC_SDK_T.getInstance().getGameActivity().getApplicationContext());
        }
        return instance;
    }

    /** Adds delta to the number stored under key. */
    public synchronized void write(String key, int delta) {
        preferences.edit().putInt(key, read(key) + delta).commit();
    }

    public int read(String key) {
        return preferences.getInt(key, 0);
    }

    /** Removes every counter. */
    public void remove() {
        preferences.edit().clear().commit();
    }
}
