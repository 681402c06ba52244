/*
 * Declares patch handling: init takes a Context and whether this is the main process and returns a
 * Boolean, then local loading and remote fetching return nothing.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

interface FrankieDelegate {

    fun init(app: Context, isMainProcess: Boolean): Boolean

    fun loadLocalPatch()

    fun fetchRemotePatch()
}
