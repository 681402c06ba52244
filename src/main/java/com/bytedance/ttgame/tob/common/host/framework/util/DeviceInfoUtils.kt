package com.bytedance.ttgame.tob.common.host.framework.util

import android.content.Context

/**
 * The screen's size in pixels, as the display gives it.
 */
object DeviceInfoUtils {
    class ScreenInfo(val width: Int, val height: Int)

    fun getScreenInfo(context: Context): ScreenInfo {
        val metrics = context.resources.displayMetrics
        return ScreenInfo(metrics.widthPixels, metrics.heightPixels)
    }
}
