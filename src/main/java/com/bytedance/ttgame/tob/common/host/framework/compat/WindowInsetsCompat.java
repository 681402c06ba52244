/*
 * Wraps a platform WindowInsets and, when built for an attached view, also keeps the root window
 * insets and the root view's bounds. The view form of toWindowInsetsCompat asks ViewCompat for the
 * root insets and copies the root view's edges into a Rect the wrapper owns. getInsets and
 * isVisible answer from the wrapped insets, turning the platform Insets into the local Insets
 * type.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * A window's insets over the platform's WindowInsets; two are equal when their insets are.
 */
public final class WindowInsetsCompat {
    private final WindowInsets insets;
    private WindowInsetsCompat rootWindowInsets;
    /**
     * Created once and overwritten in place by copyRootViewBounds; equals and hashCode ignore it
     * and the root insets.
     */
    private final Rect rootViewBounds = new Rect();

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    /**
     * A null or detached view leaves the root insets null and the bounds all zero.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        WindowInsetsCompat compat = new WindowInsetsCompat(insets);
        if (view != null && view.isAttachedToWindow()) {
            compat.setRootWindowInsets(ViewCompat.INSTANCE.getRootWindowInsets(view));
            compat.copyRootViewBounds(view.getRootView());
        }
        return compat;
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
        this.rootWindowInsets = rootWindowInsets;
    }

    public void copyRootViewBounds(View rootView) {
        rootViewBounds.set(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public boolean isVisible(int typeMask) {
        return insets.isVisible(typeMask);
    }

    public Insets getInsets(int typeMask) {
        return Insets.of(insets.getInsets(typeMask));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WindowInsetsCompat && Objects.equals(insets, ((WindowInsetsCompat) o).insets);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(insets);
    }

    public static final class Type {
        public static int ime() {
            return WindowInsets.Type.ime();
        }
    }

    public static final class Api21ReflectionHolder {
        public static WindowInsetsCompat getRootWindowInsets(View view) {
            WindowInsets root = view.getRootWindowInsets();
            // A view not attached to a window has no root insets, so no wrapper is made.
            if (root == null) {
                return null;
            }
            WindowInsetsCompat compat = toWindowInsetsCompat(root);
            // These are the root's own insets, so the wrapper is its own root insets.
            compat.setRootWindowInsets(compat);
            compat.copyRootViewBounds(view.getRootView());
            return compat;
        }
    }
}
