/*
 * Holds one shared string constant naming the key for a config JSON path.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api

object HostConstantKey {
    const val CONFIG_JSON_PATH_KEY = "CONFIG_JSON_PATH_KEY"
}
