/*
 * Creates a RoundedCorner by passing position, radius and center coordinates, in that order,
 * straight to the platform constructor, with no checks of its own.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.RoundedCorner;

/**
 * 封装 RoundedCorner 构造
 */
public abstract class RoundedCornerCompat {

    public static RoundedCorner createRoundedCorner(int position, int radius, int centerX,
        int centerY) {
        return new RoundedCorner(position, radius, centerX, centerY);
    }
}
