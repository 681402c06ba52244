/*
 * Keeps at most one loading dialog at a time. isShowing is set atomically before a dialog is
 * built, so later showDialog calls are ignored until the dismiss listener clears both dialog and
 * flag. Overloads without an activity use the top activity and do nothing when it is null.
 * Overloads without tips use a string resource, or empty tips if loading it fails.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget.loading

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import java.util.concurrent.atomic.AtomicBoolean

object LoadingSingle {

    private var dialog: LoadingDialog? = null

    private val isShowing = AtomicBoolean(false)

    private fun onDismiss() {
        dialog = null
        isShowing.set(false)
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun showDialog() {
        val topActivity = ActivityLifecycleManager.getInstance().topActivityBackup
        topActivity?.let {
            showDialog(it)
        }
    }

    fun showDialog(activity: Activity) {
        showDialog(
            activity,
            try {
                FrameworkInit.app.getString(DynamicR.getResId("osdk_framework_string_loading_dialog_tips", "string"))
            } catch (t: Throwable) {
                ""
            }
        )
    }

    fun showDialog(tips: String) {
        val topActivity = ActivityLifecycleManager.getInstance().topActivityBackup
        topActivity?.let {
            showDialog(it, tips)
        }
    }

    fun showDialog(activity: Activity, tips: String) {
        if (!isShowing.getAndSet(true)) {
            dialog = LoadingDialog(
                activity,
                tips,
                focusable = true
            ).apply {
                // Uses the default delay, so the dialog becomes cancelable after ten seconds.
                setDelayCancelableTime()
            }

            dialog?.setOnDismissListener {
                onDismiss()
            }
            dialog?.show()
        }
    }
}
