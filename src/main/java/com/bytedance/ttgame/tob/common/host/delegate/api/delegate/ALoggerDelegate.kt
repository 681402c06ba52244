package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

interface ALoggerDelegate {

    fun initALogger(context: Context)

    /**
     * May return null, so callers must check before writing through it.
     */
    fun getLoggerWriter(): LoggerWriter?
}
