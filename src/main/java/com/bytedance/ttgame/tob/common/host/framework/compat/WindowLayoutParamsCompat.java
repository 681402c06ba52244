/*
 * Writes the given cutout mode into layoutInDisplayCutoutMode of the supplied LayoutParams,
 * changing that object in place; the value is not range-checked here.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowManager;

/**
 * 封装 layoutInDisplayCutoutMode 的设置
 */
public abstract class WindowLayoutParamsCompat {

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams,
        int cutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = cutoutMode;
    }

}
