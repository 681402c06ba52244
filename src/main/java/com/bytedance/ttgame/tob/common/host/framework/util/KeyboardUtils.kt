/*
 * Queries and drives an activity's soft keyboard. Height and visibility read the IME part of the
 * decor view's root window insets, giving 0 or false when the activity, window or insets are
 * missing. Show and hide call a keyboard controller wrapper on the focused view.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import android.app.Activity

import com.bytedance.ttgame.tob.common.host.framework.compat.SoftwareKeyboardControllerCompat
import com.bytedance.ttgame.tob.common.host.framework.compat.ViewCompat
import com.bytedance.ttgame.tob.common.host.framework.compat.WindowInsetsCompat

object KeyboardUtils {
    fun getKeyboardHeight(activity: Activity?): Int {
        var keyboardShow = 0
        val decorView = activity?.window?.decorView ?: return 0
        // Height stays 0 unless the IME is reported visible, so only a visible keyboard yields its
        // bottom inset.
        ViewCompat.getRootWindowInsets(decorView)?.run {
            if (isVisible(WindowInsetsCompat.Type.ime())) {
                keyboardShow = getInsets(WindowInsetsCompat.Type.ime()).bottom
            }
        }
        return keyboardShow
    }

    fun hideKeyboard(activity: Activity?) {
        // Without a focused view the decor view is used; a null activity makes this a no-op.
        val view = activity?.currentFocus ?: activity?.window?.decorView
        view?.run {
            SoftwareKeyboardControllerCompat(view).hide()
        }
    }

    fun isKeyboardShow(activity: Activity?): Boolean {
        val decorView = activity?.window?.decorView ?: return false
        return ViewCompat.getRootWindowInsets(decorView)?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }

    fun showKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: activity?.window?.decorView
        view?.run {
            SoftwareKeyboardControllerCompat(view).show()
        }
    }
}
