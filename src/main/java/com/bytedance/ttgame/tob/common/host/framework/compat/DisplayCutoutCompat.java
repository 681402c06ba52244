/*
 * Builds a DisplayCutout from safe insets and four edge bounding rectangles, handing them
 * unchanged to the platform constructor in left, top, right, bottom order.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

/**
 * 封装 DisplayCutout 构造
 */
public abstract class DisplayCutoutCompat {

    public static DisplayCutout createDisplayCutout(Insets safeInsets, Rect boundLeft,
        Rect boundTop, Rect boundRight,Rect boundBottom) {
        return new DisplayCutout(safeInsets, boundLeft, boundTop, boundRight, boundBottom);
    }
}
