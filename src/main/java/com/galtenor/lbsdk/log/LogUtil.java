/*
 * Formats args into format with String.format and logs the result at debug level.
 */
package com.galtenor.lbsdk.log;

import android.util.Log;

/**
 * The LeBian runtime's log.
 */
public class LogUtil {
    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
