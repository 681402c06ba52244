/*
 * Starts Zeus with the host's logger, a state listener and the Zeus service extension, then turns
 * plugin events into PluginUpdateManager states. Events queued through handlePendingStateEvent are
 * drained on the single work thread, once before and once after initState becomes STATE_READY.
 * handleStateEvent can also be called directly, which skips the queue.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.main.plugin.PluginUpdateStateActivity
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.framework.service.extension.zeus.ZeusExtension
import com.volcengine.zeus.Zeus
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Starts Zeus for the host (its logger, its state listener and the service modules of its
 * plugins) and turns plugin state events into the plugin update state; events that come before
 * Zeus is ready wait until it is.
 */
class PluginHostManager private constructor() {
    /**
     * Events waiting to be handled, each a package name, an event type and a parameter, kept in
     * arrival order.
     */
    private val pending = ConcurrentLinkedQueue<Triple<String, Int, Any?>>()
    private var context: Context? = null

    fun init(context: Context) {
        // Kept so that EVENT_DOWNLOAD_START can launch the update activity; before init runs, that
        // launch is skipped.
        this.context = context.applicationContext
        initState = STATE_INITIALISING
        Zeus.setLogger(HostZeusLogger())
        Zeus.registerPluginStateListener(ZeusStateListener())
        ServiceManager.init(listOf(ZeusExtension()))
        Zeus.init(context.applicationContext as Application)
        // The queue is drained, the state is set to ready, then the queue is drained again, which
        // catches events added while the first pass was running.
        workThread.submit {
            handlePending()
            initState = STATE_READY
            handlePending()
        }
    }

    private fun handlePending() {
        while (true) {
            // poll() returns null once the queue is empty, and that ends the loop.
            val (pkg, type, param) = pending.poll() ?: break
            handleStateEvent(pkg, type, param)
        }
    }

    fun handlePendingStateEvent(pkgName: String, eventType: Int, param: Any?) {
        pending.add(Triple(pkgName, eventType, param))
    }

    fun handleStateEvent(pkgName: String, eventType: Int, param: Any?) {
        logI(TAG, "state $pkgName $eventType $param")
        when (eventType) {
            Zeus.EVENT_DOWNLOAD_START -> {
                val context = context
                // The activity is launched only when there is a context, no update dialog is
                // showing and the switch is enabled. The downloading state at 0 is posted either
                // way.
                if (context != null && !PluginUpdateManager.isUpdateDialogShowing() &&
                    ServiceManager.getService(ISwitchConfigService::class.java).zeusPluginUpdateEnable()
                ) {
                    PluginUpdateStateActivity.launch(context)
                }
                PluginUpdateManager.postState(PluginUpdateState.downloading(0))
            }
            // A parameter that is not an Int is reported as progress 0.
            Zeus.EVENT_DOWNLOAD_PROGRESS -> PluginUpdateManager.postState(PluginUpdateState.downloading(param as? Int ?: 0))
            // Event types not listed here are only logged.
            Zeus.EVENT_DOWNLOAD_FAILED -> PluginUpdateManager.postState(PluginUpdateState.failed(param?.toString()))
            Zeus.EVENT_INSTALL_SUCCESS -> PluginUpdateManager.postState(PluginUpdateState.waiting(param?.toString()))
            Zeus.EVENT_LOAD_SUCCESS -> PluginUpdateManager.postState(PluginUpdateState.installed())
        }
    }

    fun logI(tag: String, msg: String) = ALogger.i(tag, msg)

    fun logW(tag: String, msg: String) = ALogger.w(tag, msg)

    fun logW(tag: String, msg: String, tr: Throwable?) = ALogger.w(tag, msg, tr)

    fun logE(tag: String, msg: String, tr: Throwable?) = ALogger.e(tag, msg, tr)

    fun logV(tag: String, msg: String) = ALogger.v(tag, msg)

    companion object {
        private const val TAG = "PluginHostManager"
        const val STATE_INITIALISING = 1
        const val STATE_READY = 3

        @JvmField
        val instance = PluginHostManager()

        @JvmField
        val workThread: ExecutorService = Executors.newSingleThreadExecutor()

        // Volatile, so other threads see the change to STATE_READY made on the work thread. A
        // value of 0 means init has not been called yet.
        @Volatile
        @JvmField
        var initState = 0
    }
}
