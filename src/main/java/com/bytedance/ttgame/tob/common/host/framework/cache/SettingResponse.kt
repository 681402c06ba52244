/*
 * Carries a settings result: success flag, message and nullable config map.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache

data class SettingResponse(
    val success: Boolean = false,
    val message: String = "",
    val configs: Map<String, Any>?
)
