/*
 * Creates WindowInsetsAnimation instances and routes a view's inset-animation progress to a
 * Callback declared here. setCallback wraps that Callback in a platform
 * WindowInsetsAnimation.Callback. On each progress event, the wrapper converts the incoming
 * WindowInsets to WindowInsetsCompat for the view. It then turns the Callback's result back into
 * WindowInsets for the platform. Passing null clears the view's animation callback instead.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import java.util.List;

/**
 * WindowInsetsAnimation
 */
public abstract class WindowInsetsAnimationCompat {

    public static WindowInsetsAnimation createWindowInsetsAnimation(int typeMask, Interpolator interpolator,
        long duration) {
        return new WindowInsetsAnimation(typeMask, interpolator, duration);
    }


    /**
     * Hears an insets animation's progress (for example the soft keyboard sliding in).
     */
    public abstract static class Callback {
        /**
         * Receives the insets for the current animation frame and returns the insets to apply; a
         * null return would fail when converted back to WindowInsets.
         */
        public abstract WindowInsetsCompat onProgress(WindowInsetsCompat insets, List<WindowInsetsAnimation> runningAnimations);
    }

    public static void setCallback(View view, Callback callback) {
        // With null, the view's existing animation callback is detached and no wrapper is built.
        if (callback == null) {
            view.setWindowInsetsAnimationCallback(null);
            return;
        }
        // DISPATCH_MODE_STOP keeps the inset animation from being dispatched on to the view's
        // children.
        view.setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
            @Override
            public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
                return callback.onProgress(WindowInsetsCompat.toWindowInsetsCompat(insets, view), runningAnimations).toWindowInsets();
            }
        });
    }
}
