/*
 * success defaults to false, while configs has no default and must always be passed, possibly as
 * null.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

data class LuffyResponse(
    val success: Boolean = false,
    val message: String = "",
    val configs: Map<String, Any>?
)
