/*
 * Converts between dp and pixels with the display density, rounding to the nearest int.
 */
package com.melrodor.sdk.shanyan;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the one-key login page, in pixels or dp.
 */
public class ICC_AbScreenUtils {
    public static int dp2px(Context context, int dp) {
        // At density 2.75, 10 dp is 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At density 2.75, 1080 px is 392.7, which gives 393 dp.
        return inDp ? Math.round(metrics.widthPixels / metrics.density) : metrics.widthPixels;
    }

    public static int getScreenHeight(Context context, boolean inDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return inDp ? Math.round(metrics.heightPixels / metrics.density) : metrics.heightPixels;
    }
}
