/*
 * Holds the debug_info_enabled switch, parsed on the first getInstance call and cached for the
 * process.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

/**
 * The remote debug settings, read once from the remote config.
 */
class DebugSettings {
    @JvmField
    @SerializedName("debug_info_enabled")
    var debugInfoEnabled: Boolean = false

    companion object {
        private const val SETTINGS_NAME = "debug_settings"
        private var shared: DebugSettings? = null

        /**
         * When parsing gives null, a default instance is cached, so the switch then reads false.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): DebugSettings = shared
            ?: (SettingsJsonParser.parse(DebugSettings::class.java, SETTINGS_NAME) ?: DebugSettings()).also { shared = it }
    }
}
