/*
 * Builds random UUID strings, optionally suffixed with a hyphen and either wall-clock milliseconds
 * or the monotonic nanosecond counter.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import java.util.UUID

object UUIDUtils {

    fun getUUID(): String {
        return UUID.randomUUID().toString()
    }

    fun getUUIDEndsWithMillis(): String {
        return "${getUUID()}-${System.currentTimeMillis()}"
    }

    fun getUUIDEndsWithNanoTime(): String {
        return "${getUUID()}-${System.nanoTime()}"
    }
}
