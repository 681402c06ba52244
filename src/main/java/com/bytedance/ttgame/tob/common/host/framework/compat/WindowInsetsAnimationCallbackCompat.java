/*
 * Casts an untyped object to WindowInsetsAnimation.Callback; null passes through as null, and an
 * object of another type throws ClassCastException.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowInsetsAnimation;

/**
 * WindowInsetsAnimationCallback
 */
public abstract class WindowInsetsAnimationCallbackCompat {

    public static WindowInsetsAnimation.Callback asWindowInsetsAnimationCallback(Object callback) {
        return (WindowInsetsAnimation.Callback) callback;
    }

}
