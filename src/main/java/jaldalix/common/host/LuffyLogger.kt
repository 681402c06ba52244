package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

/**
 * The store's log, through ALogger; a warning joins its parts with spaces.
 */
class LuffyLogger {
    fun d(tag: String, msg: String) = ALogger.d(tag, msg)

    fun i(tag: String, msg: String) = ALogger.i(tag, msg)

    fun w(tag: String, vararg parts: String) = ALogger.w(tag, parts.joinToString(" "))

    companion object {
        @JvmField
        val instance = LuffyLogger()
    }
}
