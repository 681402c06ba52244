/*
 * Each override passes its tag, message and optional throwable unchanged to the Logger method of
 * the same name, so LoggerWriter calls are served by Logger with no filtering or formatting added
 * here.
 */
package jaldalix.common.host

import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter

class LoggerWriterAdapter : LoggerWriter {

    override fun v(tag: String, msg: String, throwable: Throwable?) {
        Logger.v(tag, msg, throwable)
    }

    override fun d(tag: String, msg: String, throwable: Throwable?) {
        Logger.d(tag, msg, throwable)
    }

    override fun i(tag: String, msg: String, throwable: Throwable?) {
        Logger.i(tag, msg, throwable)
    }

    override fun w(tag: String, msg: String, throwable: Throwable?) {
        Logger.w(tag, msg, throwable)
    }

    override fun e(tag: String, msg: String, throwable: Throwable?) {
        Logger.e(tag, msg, throwable)
    }

}
