/*
 * Builds a DisplayCutout from safe insets, four edge bounding rectangles in left, top, right,
 * bottom order, and waterfall insets, passing all six unchanged to the platform constructor.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

/**
 * 封装 DisplayCutout 构造
 */
public abstract class DisplayCutoutWithInsetsCompat {

    public static DisplayCutout createDisplayCutout(Insets safeInsets, Rect boundLeft,
        Rect boundTop, Rect boundRight,Rect boundBottom, Insets waterfallInsets) {
        return new DisplayCutout(safeInsets, boundLeft, boundTop, boundRight, boundBottom, waterfallInsets);
    }

}
