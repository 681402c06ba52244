package jaldalix.common.host

import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors

/**
 * Hands a change to its listener, on the main thread when asked.
 */
class ListenerAdapter(private val listener: RemoteConfigListener?, private val callbackOnMain: Boolean) {
    fun onUpdate(key: String, value: String?) {
        val target = listener ?: return
        if (callbackOnMain) {
            AppExecutors.getInstance().mainThread().execute { target.onConfigUpdate(key, value) }
        } else {
            target.onConfigUpdate(key, value)
        }
    }
}
