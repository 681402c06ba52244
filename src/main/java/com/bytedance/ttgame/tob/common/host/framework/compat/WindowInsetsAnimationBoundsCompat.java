/*
 * Builds WindowInsetsAnimation.Bounds from lower and upper Insets, forwarding them in that order
 * to the platform constructor and adding no checks of its own.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Insets;
import android.view.WindowInsetsAnimation;

/**
 * Bounds
 */
public abstract class WindowInsetsAnimationBoundsCompat {

    public static WindowInsetsAnimation.Bounds createWindowInsetsAnimationBounds(Insets lower, Insets upper) {
        return new WindowInsetsAnimation.Bounds(lower, upper);
    }

}
