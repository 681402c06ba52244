/*
 * Caches one instance per process, parsed from the switch settings entry on the first getInstance,
 * or built on an empty SwitchConfigV2 when parsing yields null.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.config.SwitchConfigV2
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser

/**
 * The remote switch settings, read once from the remote config; unset switches stay -1.
 */
class SwitchSettings private constructor(@JvmField val config: SwitchConfigV2) {
    companion object {
        private const val SETTINGS_NAME = "switch_settings"
        private var shared: SwitchSettings? = null

        /**
         * Synchronized so concurrent first calls parse once; HostProcess clears shared by
         * reflection to force a new parse.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): SwitchSettings = shared
            ?: SwitchSettings(SettingsJsonParser.parse(SwitchConfigV2::class.java, SETTINGS_NAME) ?: SwitchConfigV2())
                .also { shared = it }
    }
}
