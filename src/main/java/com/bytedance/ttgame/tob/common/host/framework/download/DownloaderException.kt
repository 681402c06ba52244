/*
 * Wraps a download failure in a RuntimeException with an integer code from the companion
 * constants, an optional cause and optional JSON extras. Each shorter constructor passes to the
 * next one, adding the default code, the unknown-error message, a null cause and null extras in
 * turn.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import org.json.JSONObject

class DownloaderException(
    val code: Int,
    message: String,
    cause: Throwable?,
    private val extraInfoValue: JSONObject?
) : RuntimeException(message, cause) {

    companion object {
        private const val MESSAGE_UNKNOWN = "unknown error!"

        const val EXCEPTION_CODE_SUCCESS = 0
        const val EXCEPTION_CODE_DEFAULT = -1
        const val EXCEPTION_CODE_NETWORK_ERROR = 1
        const val EXCEPTION_CODE_FILE_WRITE_ERROR = 2
        const val EXCEPTION_CODE_IO_ERROR = 3
        const val EXCEPTION_CODE_INTERCEPTOR_ERROR = 4
        const val EXCEPTION_CODE_CANCELED_ERROR = 5
    }

    constructor() : this(EXCEPTION_CODE_DEFAULT)
    constructor(code: Int) : this(code, MESSAGE_UNKNOWN)
    constructor(code: Int, message: String) : this(code, message, null)
    constructor(code: Int, message: String, cause: Throwable?) : this(code, message, cause, null)

    val exceptionMessage: String
        get() = message ?: MESSAGE_UNKNOWN

    /**
     * Returns a new empty JSONObject when no extras were given, so it is never null, but writes to
     * that fallback object are not kept.
     */
    val extraInfo: JSONObject
        get() = extraInfoValue ?: JSONObject()

}
