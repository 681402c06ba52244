package com.melrodor.sdk.util;

import android.content.Context;

/**
 * Finds the app's resources by name.
 */
public class ICC_ResUtils {
    /** The id of the drawable called name, or 0 when there is none. */
    public static int getDrawable(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
