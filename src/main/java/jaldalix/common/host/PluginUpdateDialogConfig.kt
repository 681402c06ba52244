/*
 * Gives the update screen's title and text, parsed from a remote settings entry, with the built-in
 * defaults when parsing yields null.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser

/**
 * The update screen's title and text, from the remote settings.
 */
class PluginUpdateDialogConfig {
    @JvmField
    var title: String = "Updating"
    @JvmField
    var content: String = "The game is updating its parts; please wait."

    companion object {
        private const val SETTINGS_NAME = "plugin_update_dialog"

        /**
         * Parses afresh on each call; no instance is cached.
         */
        @JvmStatic
        fun getInstance(): PluginUpdateDialogConfig =
            SettingsJsonParser.parse(PluginUpdateDialogConfig::class.java, SETTINGS_NAME) ?: PluginUpdateDialogConfig()
    }
}
