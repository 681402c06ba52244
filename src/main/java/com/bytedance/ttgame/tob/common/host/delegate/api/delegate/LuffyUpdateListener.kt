package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * Told the new value of the remote config key it was registered for.
 */
fun interface LuffyUpdateListener {
    fun onUpdate(key: String, value: String?)
}
