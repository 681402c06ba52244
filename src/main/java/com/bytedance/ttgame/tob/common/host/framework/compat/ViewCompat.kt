/*
 * Bridges View window-inset APIs to WindowInsetsCompat, and the public entry points catch any
 * Throwable so that a failure returns null or does nothing. Registering a listener wraps the
 * caller's compat listener in a platform listener that converts insets on the way in and on the
 * way out. Below API 30, the wrapper also passes the raw insets to a listener stored under the
 * animation-callback tag and asks for insets again after each new dispatch. State lives in view
 * tags whose ids DynamicR resolves by name, and the platform listener is left unchanged while the
 * compat-dispatch tag is set.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowInsets
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import jaldalix.android.support.annotation.RequiresApi

object ViewCompat {
    /**
     * Returns null when the view has no root insets or when Api23Impl throws, for example on
     * devices where View.rootWindowInsets does not exist.
     */
    fun getRootWindowInsets(view: View): WindowInsetsCompat? {
        return try {
            Api23Impl.getRootWindowInsets(view)
        } catch (t: Throwable) {
            null
        }
    }

    @RequiresApi(23)
    object Api23Impl {
        fun getRootWindowInsets(v: View): WindowInsetsCompat? {
            // Returns null here when the platform has no root insets, such as for a view that is
            // not attached.
            val insets = v.rootWindowInsets ?: return null
            val compat = WindowInsetsCompat.toWindowInsetsCompat(insets)
            compat.setRootWindowInsets(compat)
            compat.copyRootViewBounds(v.rootView)
            return compat
        }
    }


    fun setOnApplyWindowInsetsListener(
        view: View,
        listener: OnApplyWindowInsetsListener?
    ) {
        try {
            Api21Impl.setOnApplyWindowInsetsListener(view, listener)
        } catch (t: Throwable) {
            // Failures are ignored.
        }
    }

    object Api21Impl {
        /**
         * A missing tag or a tag that is not a platform listener is skipped, and any exception
         * from the lookup or from the listener is dropped.
         */
        fun callCompatInsetAnimationCallback(insets: WindowInsets, view: View) {
            try {
                val tag = view.getTag(
                    DynamicR.getResId(
                        "osdk_framework_tag_window_insets_animation_callback", "id"
                    )
                )
                val listener: View.OnApplyWindowInsetsListener? = if (tag is View.OnApplyWindowInsetsListener) {
                    tag
                } else null

                listener?.onApplyWindowInsets(view, insets)
            } catch (t: Throwable) {
                // Failures are ignored.
            }

        }

        fun setOnApplyWindowInsetsListener(
            outerView: View, listener: OnApplyWindowInsetsListener?
        ) {
            val wrappedUserListener = if (listener != null) object :
                View.OnApplyWindowInsetsListener {
                // Each wrapper keeps its own last insets, and the comparison below depends on
                // WindowInsetsCompat equality.
                var mLastInsets: WindowInsetsCompat? = null
                override fun onApplyWindowInsets(
                    view: View,
                    insets: WindowInsets
                ): WindowInsets {
                    val compatInsets = WindowInsetsCompat.toWindowInsetsCompat(
                        insets, view
                    )
                    // Trace below API 30: the first dispatch of insets A finds mLastInsets null,
                    // so it stores A, calls the listener and requests insets again. The
                    // re-dispatch of A then equals mLastInsets and returns without a new request,
                    // which ends the loop.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        callCompatInsetAnimationCallback(insets, outerView)
                        // If the compat insets are the same as last time, dispatch them
                        // without storing them or requesting insets again.
                        if (compatInsets == mLastInsets) {
                            // The non-null assertion throws if the listener returns compat insets
                            // that have no platform insets.
                            return listener.onApplyWindowInsets(
                                view, compatInsets
                            ).toWindowInsets()!!
                        }
                    }
                    mLastInsets = compatInsets
                    val result = listener.onApplyWindowInsets(
                        view, compatInsets
                    )
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        return result.toWindowInsets()!!
                    } else {

                        requestApplyInsets(view)
                        return result.toWindowInsets()!!
                    }
                }
            } else null
            // When the caller passes a null listener, this stores null and so clears the tag.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below API 30, keep the wrapped listener in a tag so insets can be redispatched.
                outerView.setTag(
                    DynamicR.getResId("osdk_framework_tag_on_apply_window_listener", "id"), wrappedUserListener
                )
            }
            // While the compat-dispatch tag is set, only the tag above is updated and the platform
            // listener is not replaced.
            if (outerView.getTag(
                    DynamicR.getResId("osdk_framework_tag_compat_insets_dispatch", "id")
                )
                == null
            ) {
                if (wrappedUserListener != null) {
                    outerView.setOnApplyWindowInsetsListener(wrappedUserListener)
                } else {
                    // With no caller listener, this falls back to the listener stored under the
                    // animation-callback tag, or clears the platform listener if that tag holds
                    // something else.
                    val tag = outerView.getTag(
                        DynamicR.getResId(
                            "osdk_framework_tag_window_insets_animation_callback", "id"
                        )
                    )
                    outerView.setOnApplyWindowInsetsListener(
                        if (tag is View.OnApplyWindowInsetsListener) tag else null
                    )
                }
            }
        }

        /**
         * Utility method to compute and set the insets that a view would consume based
         * on the insets dispatched to it.
         *
         * @param view The view which would consume the insets
         * @param insets The insets being dispatched to the view through the regular hierarchy
         * @param outLocalInsets The insets computed by the view
         * @return The insets not consumed by the view hierarchy (by padding, for instance)
         */
        fun computeSystemWindowInsets(
            view: View, insets: WindowInsetsCompat,
            outLocalInsets: Rect
        ): WindowInsetsCompat {
            val wi = insets.toWindowInsets()
            return if (wi != null) {
                val dispatched = view.computeSystemWindowInsets(wi, outLocalInsets)
                WindowInsetsCompat.toWindowInsetsCompat(dispatched, view)
            } else {
                // With no platform insets, no view computes anything, so the local insets are
                // emptied and the input is returned unchanged.
                outLocalInsets.setEmpty()
                insets
            }
        }

        /**
         * Uses the reflection-based lookup instead of View.rootWindowInsets.
         */
        fun getRootWindowInsets(v: View): WindowInsetsCompat? {
            return WindowInsetsCompat.Api21ReflectionHolder.getRootWindowInsets(v)
        }
    }

    fun setWindowInsetsAnimationCallback(
        view: View, callback: WindowInsetsAnimationCompat.Callback?
    ) {
        try {
            // Any error from WindowInsetsAnimationCompat is swallowed, so the callback may be left
            // unset without the caller knowing.
            WindowInsetsAnimationCompat.setCallback(view, callback)
        } catch (t: Throwable) {
            // Failures are ignored.
        }
    }

    /**
     * The wrapped listener calls this below API 30 after each dispatch that is not a repeat.
     */
    fun requestApplyInsets(view: View) {
        view.requestApplyInsets()
    }

}
