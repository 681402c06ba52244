/*
 * Declares five log levels from verbose to error. Each takes a tag, a message and a Throwable that
 * may be null.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface LoggerWriter {
    fun v(tag: String, msg: String, tr: Throwable?)

    fun d(tag: String, msg: String, tr: Throwable?)

    fun i(tag: String, msg: String, tr: Throwable?)

    fun w(tag: String, msg: String, tr: Throwable?)

    fun e(tag: String, msg: String, tr: Throwable?)
}
