package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter

/**
 * The host's log writer is the LoggerWriterAdapter, which needs no setup.
 */
class ALoggerDelegateImpl : ALoggerDelegate {
    private val writer = LoggerWriterAdapter()

    override fun initALogger(context: Context) {
    }

    override fun getLoggerWriter(): LoggerWriter = writer
}
