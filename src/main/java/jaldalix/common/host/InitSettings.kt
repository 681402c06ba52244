/*
 * Caches the init_settings config on the first getState call. When parsing gives null, a default
 * State is cached and initSwitchEnabled reads true.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

/**
 * The remote init settings, read once from the remote config.
 */
object InitSettings {
    private const val SETTINGS_NAME = "init_settings"
    private var current: State? = null

    /**
     * Synchronized so that concurrent first calls parse only once.
     */
    @Synchronized
    fun getState(): State = current
        ?: (SettingsJsonParser.parse(State::class.java, SETTINGS_NAME) ?: State()).also { current = it }

    class State {
        @JvmField
        @SerializedName("init_switch_enabled")
        var initSwitchEnabled: Boolean = true
    }
}
