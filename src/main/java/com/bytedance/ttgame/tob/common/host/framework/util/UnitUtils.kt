/*
 * Converts between dp and px using the display density clamped to at least 1, and derives a UI
 * scale from the screen's shorter side in dp. getScale and isLargeSize read the screen size
 * through DeviceInfoUtils and the app context from FrameworkInit. scaleIfNeed and scaleSyncIfNeed
 * skip any scale within 1% of 1 or below 0.01.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import android.content.Context
import android.view.View

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit

import kotlin.math.min

object UnitUtils {

    private const val PAD_WIDTH_BASE = 768f

    private const val PHONE_WIDTH_BASE = 375f

    private const val MIN_DENSITY = 1.0f

    private const val CORRECTION_FACTOR = 0.01f

    /**
     * Null resources or metrics, or a density below 1, fall back to 1, so px2dp never divides by
     * zero.
     */
    private fun getDensity(context: Context): Float {
        return context.resources?.displayMetrics?.density?.let {
            if (it < MIN_DENSITY) MIN_DENSITY else it
        } ?: MIN_DENSITY
    }

    fun dp2px(valueInDp: Float): Int {
        return dp2px(FrameworkInit.app, valueInDp)
    }

    // Scales down below the phone base width and up above the pad base width, 1 in between.
    fun getScale(minWidth: Int = 0): Float {
        val orientation = DeviceInfoUtils.getScreenInfo(FrameworkInit.app)
        val orientationWidth = min(orientation.width, orientation.height)
        // A minWidth larger than the shorter screen side replaces it. For example, a shorter side
        // of 1080 px at density 3 gives 360 dp, so the scale is 360/375 = 0.96.
        val dpScreenWidth = px2dp(minWidth.takeIf { it > orientationWidth } ?: orientationWidth)
        return when {
            dpScreenWidth < CORRECTION_FACTOR -> 1f
            dpScreenWidth < PHONE_WIDTH_BASE -> dpScreenWidth / PHONE_WIDTH_BASE
            dpScreenWidth > PAD_WIDTH_BASE -> dpScreenWidth / PAD_WIDTH_BASE
            else -> 1f
        }
    }

    fun isLargeSize(minWidth: Int = 0): Boolean {
        val orientation = DeviceInfoUtils.getScreenInfo(FrameworkInit.app)
        val orientationWidth = min(orientation.width, orientation.height)
        val dpScreenWidth = px2dp(minWidth.takeIf { it > orientationWidth } ?: orientationWidth)
        return dpScreenWidth >= PAD_WIDTH_BASE
    }

    fun px2dp(valueInPx: Int): Float{
        return px2dp(FrameworkInit.app, valueInPx)
    }

    fun scaleIfNeed(view: View, minWidth: Int = 0) {
        val scale = getScale(minWidth)
        if (scale < CORRECTION_FACTOR || scale in (1 - CORRECTION_FACTOR)..(1 + CORRECTION_FACTOR)) {
            return
        }
        view.scaleX = scale
        view.scaleY = scale
    }

    fun scaleSyncIfNeed(minWidth: Int = 0, callback: (Float) -> Unit) {
        val scale = getScale(minWidth)
        if (scale < CORRECTION_FACTOR || scale in (1 - CORRECTION_FACTOR)..(1 + CORRECTION_FACTOR)) {
            return
        }
        callback(scale)
    }

    fun dp2px(context: Context, valueInDp: Float): Int {
        // Adding 0.5 before truncation rounds to nearest for positive values; for example, 10 dp
        // at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (valueInDp * getDensity(context) + 0.5f).toInt()
    }

    fun px2dp(context: Context, valueInPx: Int): Float {
        return valueInPx / getDensity(context)
    }
}
