/*
 * Parses the crash_monitor_settings config into Config on the first getInstance call and keeps
 * that one instance for the process, so later changes to the remote config are not seen here.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

/**
 * The remote crash monitor settings, read once from the remote config.
 */
class CrashMonitorSettings private constructor(@JvmField val config: Config) {

    class Config {
        /**
         * Only this field is a plain Java field; Java code reaches the others through generated
         * getters and setters.
         */
        @JvmField
        @SerializedName("apm_crash_enabled")
        var apmCrashEnabled: Boolean = false
        @SerializedName("days_first")
        var daysFirst: Int = 0
        @SerializedName("days_update")
        var daysUpdate: Int = 0
        @SerializedName("key_words_default")
        var keyWordsDefault: Array<String> = emptyArray()
        @SerializedName("so_list_default")
        var soListDefault: Array<String> = emptyArray()
        @SerializedName("trace_dump")
        var traceDump: Boolean = false
    }

    companion object {
        private const val SETTINGS_NAME = "crash_monitor_settings"
        private var shared: CrashMonitorSettings? = null

        /**
         * Synchronized so two first callers cannot both parse. A null parse caches a Config with
         * every switch off, zero days and empty lists.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): CrashMonitorSettings = shared
            ?: CrashMonitorSettings(SettingsJsonParser.parse(Config::class.java, SETTINGS_NAME) ?: Config())
                .also { shared = it }
    }
}
