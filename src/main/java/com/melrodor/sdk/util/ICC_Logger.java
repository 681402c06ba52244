/*
 * Each level maps to the matching android.util.Log call under one tag, so filtering on that tag
 * shows every message.
 */
package com.melrodor.sdk.util;

import android.util.Log;

/**
 * The SDK's log, under the tag ICC_SDK.
 */
public class ICC_Logger {
    private static final String TAG = "ICC_SDK";

    public static void debug(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
