/*
 * Fulfils the host's crash-monitor delegate by passing initialisation, custom error reports and
 * tag changes unchanged to the shared NpthInitializer instance, with no logic of its own.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate

/**
 * The host's crash-monitor delegate, over NpthInitializer.
 */
class NpthDelegateImpl : NpthDelegate {
    override fun initNpth(context: Context) {
        NpthInitializer.instance.init(context)
    }

    override fun reportCustomError(message: String, type: String, throwable: Throwable) {
        NpthInitializer.instance.reportCustomError(message, type, throwable)
    }

    override fun addOrReplaceTag(key: String, value: String) {
        NpthInitializer.instance.addOrReplaceTag(key, value)
    }
}
