/*
 * Holds performance settings that SettingsJsonParser reads from the "performance_config" settings
 * entry, and caches them after the first getInstance() call. The SerializedName annotations map
 * the fields to JSON keys. When parsing gives nothing, a default instance with every flag off and
 * every number zero or null is cached instead.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

/**
 * The remote performance settings, read once from the remote config: VM shrink, Godzilla and its
 * launch-safe strategies and crash portraits.
 */
class PerformanceConfig {
    @SerializedName("launch_strategies")
    var launchStrategies: List<LaunchStrategy>? = null
    @SerializedName("crash_portraits")
    var crashPortraits: List<Portrait>? = null
    @SerializedName("max_crash_count")
    var maxCrashCount: Int = 0
    @SerializedName("crash_time_window")
    var crashTimeWindow: Long = 0
    @SerializedName("shrink_vm_enabled")
    var shrinkVmEnabled: Boolean = false
    @SerializedName("godzilla_enabled")
    var godzillaEnabled: Boolean = false
    @SerializedName("pthread_stack_size_kb")
    var pthreadStackSizeKb: Int = 0

    /**
     * Open so that LaunchStrategy can add its type and parameter on top of the same matching
     * fields.
     */
    open class Portrait {
        var processName: String? = null
        var clazzName: String? = null
        var methodName: String? = null
        var threadName: String? = null
        var detailMessage: String? = null
        var throwableClassName: String? = null
        var osVersion: String? = null
        var updateVersion: String? = null
    }

    class LaunchStrategy : Portrait() {
        var strategyType: String = ""
        var param: String = ""
    }

    companion object {
        private const val SETTINGS_NAME = "performance_config"
        private var shared: PerformanceConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): PerformanceConfig = shared
            ?: (SettingsJsonParser.parse(PerformanceConfig::class.java, SETTINGS_NAME) ?: PerformanceConfig())
                .also { shared = it }
    }
}
