/*
 * Immutable copy of the four side values of a platform Insets, so that callers of the compat layer
 * need not hold the platform type.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

/**
 * Insets in pixels on each side.
 */
public final class Insets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    static Insets of(android.graphics.Insets insets) {
        return new Insets(insets.left, insets.top, insets.right, insets.bottom);
    }
}
