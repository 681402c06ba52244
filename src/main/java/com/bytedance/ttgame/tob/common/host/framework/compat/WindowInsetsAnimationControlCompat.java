/*
 * Casts an untyped object to WindowInsetsAnimationControlListener; null passes through as null,
 * and any object that isn't a listener throws ClassCastException at the cast.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowInsetsAnimationControlListener;

/**
 * WindowInsetsAnimationControlListener
 */
public abstract class WindowInsetsAnimationControlCompat {

    public static WindowInsetsAnimationControlListener asWindowInsetsAnimationControlListener(Object controller) {
        return (WindowInsetsAnimationControlListener) controller;
    }

}
