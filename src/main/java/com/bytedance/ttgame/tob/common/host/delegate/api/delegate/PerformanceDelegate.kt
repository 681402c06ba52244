/*
 * Single hook that initializes the implementation with a Context and returns nothing.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

// 性能监控
interface PerformanceDelegate {

    fun initPerformanceMonitor(context: Context)
}
