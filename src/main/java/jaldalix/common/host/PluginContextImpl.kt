package jaldalix.common.host

import android.app.Activity
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What plugins reach of the host: init interceptors, which init runs in priority order (highest
 * first), those registered "before complete" after the init checks; and the channel version.
 */
object PluginContextImpl : IPluginContext {
    private class Entry(val interceptor: InitInterceptor, val priority: Int)

    private val beforeInit = CopyOnWriteArrayList<Entry>()
    private val beforeComplete = CopyOnWriteArrayList<Entry>()

    override fun registerInitInterceptor(interceptor: InitInterceptor) {
        registerInitInterceptorWithPriority(interceptor, InitInterceptor.PRIORITY_DEFAULT)
    }

    override fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int) {
        beforeInit.add(Entry(interceptor, priority))
    }

    override fun registerInitInterceptorBeforeComplete(interceptor: InitInterceptor, priority: Int) {
        beforeComplete.add(Entry(interceptor, priority))
    }

    /** No plugin gives the host network helpers. */
    override fun getNetUtils(): IPluginContext.NetUtils? = null

    override fun getChannelVersion(): Pair<String, Int> = CommonCoreData.getInstance().hostVersion

    /**
     * Asks each interceptor in turn; the first that intercepts stops init with its message.
     */
    fun runInterceptors(activity: Activity, complete: Boolean, done: (intercepted: Boolean, msg: String?) -> Unit) {
        val ordered = (if (complete) beforeComplete else beforeInit).sortedByDescending { it.priority }
        fun next(index: Int) {
            if (index == ordered.size) {
                done(false, null)
                return
            }
            ordered[index].interceptor.intercept(activity) { intercepted, msg ->
                if (intercepted) done(true, msg) else next(index + 1)
            }
        }
        next(0)
    }
}
