/*
 * Hook that reports through its callback whether initialization is intercepted, with an optional
 * message; priorities span PRIORITY_MIN 0 to PRIORITY_MAX 99.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.app.Activity

interface InitInterceptor {
    /**
     * Intercept initialize
     */
    fun intercept(activity: Activity, callback: (intercept: Boolean, msg: String?) -> Unit)

    companion object {
        const val PRIORITY_MAX = 99
        const val PRIORITY_DEFAULT = 50
        const val PRIORITY_MIN = 0
    }
}
