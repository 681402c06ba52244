/*
 * Declares initialization, reporting a custom error with a message, a type and a non-null
 * Throwable, and adding or replacing string tags.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

// npth
interface NpthDelegate {

    fun initNpth(context: Context)

    fun reportCustomError(message: String, type: String, throwable: Throwable)

    fun addOrReplaceTag(key: String, value: String)
}
