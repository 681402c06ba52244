/*
 * Forwards log calls at five levels to the host's LoggerWriter, which is fetched from the
 * HostService in ServiceManager on first use. Each method returns early when PatchProxy.proxy
 * gives a non-null result. Otherwise it passes the tag, message and optional throwable straight
 * through. @JvmStatic and @JvmOverloads let Java callers write ALogger.i(tag, msg) without a
 * throwable.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ALogger {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    /**
     * The lookup runs on the first log call, not when the object is created. If getService or
     * getALoggerDelegate throws, the lazy value stays uninitialized and the next log call tries
     * again.
     */
    private val loggerWriter: LoggerWriter? by lazy {
        ServiceManager.getService(HostService::class.java).getALoggerDelegate().loggerWriter
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String, throwable: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, msg, throwable), null, changeQuickRedirect, true, "fb514007f0cf9d8f94060dbc8951b4e3") != null) {
            return
        }
        // A null writer makes every level a silent no-op rather than an error.
        loggerWriter?.d(tag, msg, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, message, throwable), null, changeQuickRedirect, true, "3509dffaa19bcda166966286847f6d25") != null) {
            return
        }
        loggerWriter?.e(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String, throwable: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, msg, throwable), null, changeQuickRedirect, true, "962d8da95dd13d8612d639f24d2a852b") != null) {
            return
        }
        loggerWriter?.i(tag, msg, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String, msg: String, throwable: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, msg, throwable), null, changeQuickRedirect, true, "38eaa24e0d510dc8e0821a94535182ad") != null) {
            return
        }
        loggerWriter?.v(tag, msg, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String, throwable: Throwable? = null) {
        if (PatchProxy.proxy(arrayOf(tag, msg, throwable), null, changeQuickRedirect, true, "694b1c892d20870e0f55750807c3e4ed") != null) {
            return
        }
        loggerWriter?.w(tag, msg, throwable)
    }
}
