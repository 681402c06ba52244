/*
 * Describes one step of a plugin's install or update as an immutable value made of a state code, a
 * progress figure and optional info text. The companion factories are the usual way to build one,
 * and the is* helpers test the state code.
 */
package jaldalix.common.host

/**
 * Plugin installation state
 */
data class PluginUpdateState(
    @JvmField val state: Int,
    @JvmField val progress: Int = 0,
    @JvmField val info: String? = null
) {

    companion object {
        const val STATE_PREPARE = 1
        const val STATE_WAITING = 2
        const val STATE_DOWNLOADING = 3
        const val STATE_INSTALLED = 4
        const val STATE_FAILED = 5

        fun prepare() = PluginUpdateState(STATE_PREPARE)
        /**
         * Installed always carries progress 100, while prepare, waiting and failed carry 0; only
         * downloading takes a caller-given progress.
         */
        fun installed() = PluginUpdateState(STATE_INSTALLED, 100)
        fun waiting(info: String? = null) = PluginUpdateState(STATE_WAITING, 0, info)
        fun downloading(progress: Int, info: String? = null) = PluginUpdateState(STATE_DOWNLOADING, progress, info)
        fun failed(info: String?) = PluginUpdateState(STATE_FAILED, 0, info)
    }

    fun isDownloading(): Boolean {
        return state == STATE_DOWNLOADING
    }

    fun isInstalled(): Boolean {
        return state == STATE_INSTALLED
    }

    fun isPrepare(): Boolean {
        return state == STATE_PREPARE
    }

    fun isWaiting(): Boolean {
        return state == STATE_WAITING
    }

}
