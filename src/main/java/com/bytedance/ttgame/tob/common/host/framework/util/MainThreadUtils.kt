/*
 * Runs actions on the main thread through one handler on the main looper: queued, delayed, or
 * inline when the caller is already on the main thread.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import android.os.Handler
import android.os.Looper

object MainThreadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun isMainThread(): Boolean {
        // myLooper is null on threads without a looper, so those threads count as not main.
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun postOnUiThread(action: () -> Unit) {
        mainHandler.post {
            action()
        }
    }

    fun postOnUiThreadDelay(delay: Long, action: () -> Unit) {
        mainHandler.postDelayed({
            action()
        }, delay)
    }

    fun runOnUiThread(action: () -> Unit) {
        if (isMainThread()) {
            action()
        } else {
            mainHandler.post {
                action()
            }
        }
    }
}
