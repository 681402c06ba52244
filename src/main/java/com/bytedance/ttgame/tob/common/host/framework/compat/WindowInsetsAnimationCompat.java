package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/**
 * WindowInsetsAnimation
 */
public abstract class WindowInsetsAnimationCompat {

    /**
     * typeMask is a WindowInsets.Type bit mask, and duration is in milliseconds.
     */
    public static WindowInsetsAnimation createWindowInsetsAnimation(int typeMask, Interpolator interpolator,
        long duration) {
        return new WindowInsetsAnimation(typeMask, interpolator, duration);
    }

}
