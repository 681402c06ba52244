package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate

/**
 * The host's crash-monitor delegate; the monitor itself is not joined yet, so nothing is set up.
 */
class NpthDelegateImpl : NpthDelegate {
    override fun initNpth(context: Context) {
    }

    override fun reportCustomError(message: String, type: String, throwable: Throwable) {
    }

    override fun addOrReplaceTag(key: String, value: String) {
    }
}
