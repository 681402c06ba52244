/*
 * Turns PerformanceConfig entries into crash-recovery objects for Godzilla's LaunchSafePlugin and
 * SuperUncaughtExceptionPlugin. buildLaunchStrategies copies each configured crash pattern into a
 * launch.safe.api CrashPortrait. It pairs that portrait with a handler that createHandler picks
 * from the entry's strategyType and param. getCrashPortraits copies a second list, including
 * updateVersion, into the common CrashPortrait type. getMaxCrashCount and getTimeWindow fall back
 * to built-in defaults when the configured value is not positive, and every method rereads
 * PerformanceConfig on each call.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler
import com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait
import com.bytedance.platform.godzilla.launch.safe.impl.ClearAllDataHandler
import com.bytedance.platform.godzilla.launch.safe.impl.DatabaseDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FileDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FolderDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.SettingClearHandler
import com.bytedance.ttgame.library.luffy.Luffy
import com.volcengine.zeus.Zeus
import org.json.JSONObject

object CrashRecoveryRegistry {

    private const val DEFAULT_MAX_COUNT = 3
    private const val DEFAULT_TIME_WINDOW = 10000L

    /**
     * Returns an empty list when launchStrategies is null; otherwise it builds one Strategy per
     * entry, in config order, each given the current max crash count and the caller's context,
     * which may be null.
     */
    fun buildLaunchStrategies(context: Context?): List<Strategy> {
        val strategies = mutableListOf<Strategy>()
        val config = PerformanceConfig.getInstance().launchStrategies
        if (config != null) {
            for (item in config) {
                val portrait = CrashPortrait()
                portrait.processName = item.processName
                portrait.clazzName = item.clazzName
                portrait.methodName = item.methodName
                portrait.threadName = item.threadName
                portrait.detailMessage = item.detailMessage
                portrait.throwableClassName = item.throwableClassName
                portrait.osVersion = item.osVersion
                val handler = createHandler(item.strategyType, item.param)
                // An unrecognised strategyType yields a null handler, and the Strategy is still
                // added with it.
                strategies.add(Strategy(portrait, handler, getMaxCrashCount(), context))
            }
        }
        return strategies
    }

    /**
     * Builds the common package's CrashPortrait, a different type from the one imported above;
     * returns an empty list when crashPortraits is null.
     */
    fun getCrashPortraits(): List<com.bytedance.platform.godzilla.common.CrashPortrait> {
        val portraits = mutableListOf<com.bytedance.platform.godzilla.common.CrashPortrait>()
        val config = PerformanceConfig.getInstance().crashPortraits
        if (config != null) {
            for (item in config) {
                val portrait = com.bytedance.platform.godzilla.common.CrashPortrait()
                portrait.processName = item.processName
                portrait.clazzName = item.clazzName
                portrait.methodName = item.methodName
                portrait.threadName = item.threadName
                portrait.updateVersion = item.updateVersion
                portrait.detailMessage = item.detailMessage
                portrait.throwableClassName = item.throwableClassName
                portrait.osVersion = item.osVersion
                portraits.add(portrait)
            }
        }
        return portraits
    }

    fun getMaxCrashCount(): Int {
        val fromConfig = PerformanceConfig.getInstance().maxCrashCount
        // Zero or negative config values select the default: a configured 0 returns 3, while 5
        // returns 5.
        return if (fromConfig > 0) fromConfig else DEFAULT_MAX_COUNT
    }

    fun getTimeWindow(): Long {
        val fromConfig = PerformanceConfig.getInstance().crashTimeWindow
        // Same rule as the crash count: a configured 0 returns 10000, while 2500 returns 2500.
        return if (fromConfig > 0) fromConfig else DEFAULT_TIME_WINDOW
    }

    private fun createHandler(strategyType: String, param: String): CrashHandler? {
        // Matching is exact and case-sensitive against the TYPE_ constants. param is read per
        // handler, for example as a settings name for clear_settings or as a JSON string for
        // handle_plugin.
        return when (strategyType) {
            TYPE_CLEAR_ALL -> ClearAllDataHandler()
            TYPE_CLEAR_SETTINGS -> SettingClearHandler(SettingClearAction(param))
            TYPE_DEL_FOLDER -> FolderDeleteHandler(param)
            TYPE_DEL_FILE -> FileDeleteHandler(param)
            TYPE_CLEAR_DB -> DatabaseDeleteHandler(param)
            TYPE_HANDLE_PLUGIN -> DownloadPluginCrashHandler(param)
            else -> null
        }
    }

    class SettingClearAction(private val settingsName: String) : SettingClearHandler.SettingClear {
        override fun eS(): Boolean {
            // Removes the entry keyed by settingsName from the "_gsdk_remote_config_repo" store
            // and reports success regardless of what remove did.
            Luffy.getInstance().remove("_gsdk_remote_config_repo", settingsName)
            return true
        }
    }

    /**
     * Allows or blocks a plugin download through Zeus, configured by a JSON parameter.
     */
    class DownloadPluginCrashHandler(jsonObject: String?) : CrashHandler("DownloadPluginHandler") {

        /**
         * These defaults also cover absent keys, since optString gives an empty string, optInt
         * gives 0 and optBoolean gives false.
         */
        var pluginPackageName: String = ""
        var version: Int = 0
        var allow: Boolean = false

        init {
            try {
                val json = JSONObject(jsonObject)
                pluginPackageName = json.optString("pluginPackageName")
                version = json.optInt("version")
                allow = json.optBoolean("isAllow")
            } catch (_: Exception) {
                // invalid JSON keeps the values read so far
            }
        }

        override fun at(context: Context?) {
            // Pushes the parsed values to Zeus on every run; if parsing failed before a key was
            // read, the field defaults are passed.
            Zeus.setAllowDownloadPlugin(pluginPackageName, version, allow)
        }

        override fun eR(): String = "DownloadPluginHandler"
    }

    private const val TYPE_CLEAR_ALL = "clear_all"
    private const val TYPE_DEL_FOLDER = "del_folder"
    private const val TYPE_DEL_FILE = "del_file"
    private const val TYPE_CLEAR_DB = "clear_db"
    private const val TYPE_CLEAR_SETTINGS = "clear_settings"
    private const val TYPE_HANDLE_PLUGIN = "handle_plugin"
}
