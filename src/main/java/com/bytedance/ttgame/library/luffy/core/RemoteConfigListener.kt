package com.bytedance.ttgame.library.luffy.core

/**
 * Told the new value (as stored, a string) when the remote config under its key changes.
 */
fun interface RemoteConfigListener {
    fun onConfigUpdate(key: String, value: String?)
}
