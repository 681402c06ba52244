/*
 * Receives Zeus plugin state changes and moves their handling onto PluginHostManager's work
 * thread, where each event is either handled at once or passed on as pending.
 */
package jaldalix.common.host

import com.volcengine.zeus.ZeusPluginStateListener

class ZeusStateListener : ZeusPluginStateListener() {

    override fun onStateChangeOnCurThread(pkgName: String?, eventType: Int, vararg objParams: Any?) {
        if (pkgName != null) {
            // Events without a package name are dropped.
            PluginHostManager.workThread.submit {
                dispatchEvent(pkgName, eventType, objParams)
            }
        }
    }

    private fun dispatchEvent(pkgName: String, eventType: Int, objParams: Array<out Any?>) {
        // initState is read when the task runs, not when the event arrived; only the first extra
        // parameter is passed on, or null if there is none.
        if (PluginHostManager.initState == 3) {
            PluginHostManager.instance.handleStateEvent(pkgName, eventType, objParams.firstOrNull())
        } else {
            PluginHostManager.instance.handlePendingStateEvent(pkgName, eventType, objParams.firstOrNull())
        }
    }
}
