/*
 * A dialog made for an activity and theme. After the platform onCreate, it centres its window when
 * the begin type is TYPE_FULL_SCREEN_CENTER; no other type is declared.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity

/**
 * A dialog that begins where its type says: full screen, centred.
 */
open class MoveableDialog(activity: Activity, themeResId: Int, private val beginType: DialogBeginType) :
    Dialog(activity, themeResId) {

    enum class DialogBeginType {
        TYPE_FULL_SCREEN_CENTER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (beginType == DialogBeginType.TYPE_FULL_SCREEN_CENTER) {
            // window is null-checked, and without a window nothing changes.
            window?.setGravity(Gravity.CENTER)
        }
    }
}
