/*
 * Single initialization hook that receives a Context and returns no result.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

interface SalvageLogDelegate {

    fun initSalvageLog(context: Context)
}
