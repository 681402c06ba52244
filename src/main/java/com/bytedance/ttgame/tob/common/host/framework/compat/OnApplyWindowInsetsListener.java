/*
 * Callback that receives a view with its WindowInsetsCompat and returns a WindowInsetsCompat.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
