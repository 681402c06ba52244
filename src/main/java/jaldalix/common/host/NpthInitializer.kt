/*
 * Sets up the crash monitor SDK when the server switches allow it, and decides how broadly it
 * captures crashes. init reads two switches: the game-crash switch runs checkMonitoringStatus,
 * which uses cached launch times and version codes to set a status of 0, 1 (within daysFirst of
 * first launch) or 2 (within daysUpdate of a version change). The APM switch then publishes these
 * values as AppLog header info and page-view tags and builds the MonitorCrash config. A non-zero
 * status widens the keyword and so-list filters to a single ".". Status and switch values live in
 * the companion object, so init must run before tags are built or the SDK can be reached.
 */
package jaldalix.common.host

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import com.apm.applog.AppLog
import com.apm.insight.MonitorCrash
import com.apm.insight.Npth
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService

/**
 * The constructor is private, so the only object is the companion's instance, and the monitor and
 * companion state are shared by all callers.
 */
class NpthInitializer private constructor() {

    /**
     * Stays null until init runs with the APM switch on, so calls made earlier do nothing.
     */
    @SuppressLint("StaticFieldLeak")
    private var crashSdk: MonitorCrash? = null

    /**
     * checkMonitoringStatus must run before the header map and view tags are built, because both
     * read monitoringStatus and crashEnable.
     */
    fun init(context: Context) {
        val serviceYeloye = ServiceManager.getService(
            ISwitchConfigService::class.java
        )
        val apmEnable = serviceYeloye.apmCrashEnable()
        val apmGameCrashEnable = serviceYeloye.apmGameCrashEnable()
        val npthMonitorSettings: CrashMonitorSettings = CrashMonitorSettings.getInstance()
        ALogger.i(
            TAG, "apmEnable "
                    + apmEnable
                    + ", apmGameCrashEnable "
                    + apmGameCrashEnable
        )
        if (apmGameCrashEnable) {
            crashEnable = 1
            val config = npthMonitorSettings.config
            checkMonitoringStatus(
                context,
                config.daysFirst,
                config.daysUpdate
            )
        } else {
            // With the game-crash switch off both values are forced to 0, so header and tags
            // report 0 even if a monitoring period would otherwise apply.
            crashEnable = 0
            monitoringStatus = 0
        }
        if (apmEnable) {
            val configManager = Npth.getConfigManager()
            val commonConfig = CommonCoreData.getInstance().getConfig()
            // Debug mode is on only when a core config exists and its debugMode flag is set.
            configManager.setDebugMode(commonConfig != null && commonConfig.debugMode)
            val appLogInitService = ServiceManager.getService(
                IAppLogInitService::class.java
            )
            // If the AppLog init service is absent the header info is skipped, but the SDK setup
            // below still runs.
            if (appLogInitService != null) {
                val authorityMap: HashMap<String, Any?> =
                    HashMap() // 这个map存header里所有的信息
                authorityMap["apm_game_crash_enable"] = crashEnable
                authorityMap["apm_game_crash_monitoring"] =
                    monitoringStatus
                authorityMap["monitor_game_crash_days_first"] =
                    npthMonitorSettings.config.daysFirst
                authorityMap["monitor_game_crash_days_update"] =
                    npthMonitorSettings.config.daysUpdate
                appLogInitService.setHeaderInfoAllTimes(authorityMap)
            }
            // The collector is filled here before it is handed to the config as customData.
            pluginVersionCollector.collect(
                CommonCoreData.getInstance().getAllPluginVersion()
            )
            AppLog.setGAIdEnabled(false)
            var crashKeyWords = npthMonitorSettings.config.keyWordsDefault
            var crashSoList = npthMonitorSettings.config.soListDefault
            // Status 1 or 2 replaces the default filters with a single "." pattern, which the log
            // below prints as "[.]".
            if (monitoringStatus > 0) {
                crashKeyWords = arrayOf(".")
                crashSoList = arrayOf(".")
            }
            val keyWords = crashKeyWords.contentToString()
            val soList = crashSoList.contentToString()
            ALogger.i(
                TAG,
                "keyWords: " + keyWords + ", soList: " + soList
            )
            val sdkAid = "APM_AID_PLACEHOLDER"
            val sdkToken = "APM_TOKEN_PLACEHOLDER"
            val crashContextHelper = CrashContextHelper
            val config: MonitorCrash.Config =
                MonitorCrash.Config.sdk(sdkAid)
                    .token(sdkToken)
                    .versionCode(CommonCoreData.getInstance().getHostVersion().second)
                    .versionName(CommonCoreData.getInstance().getHostVersion().first)
                    .keyWords(*crashKeyWords)
                    .soList(*crashSoList)
                    .traceDump(npthMonitorSettings.config.traceDump)
                    .channel(crashContextHelper.getChannel(context))
                    .debugMode(crashContextHelper.isDebugMode(context))
                    .dynamicParams(CrashDynamicParams())
                    .customData(pluginVersionCollector)
                    .pageViewTags(getViewTags())
                    .build()

            // The given context is passed on unless its applicationContext is null, in which case
            // the app context from core data is used instead.
            crashSdk = MonitorCrash.initSDK(
                if (context.applicationContext == null) CommonCoreData.getInstance().getAppContext()
                else context, config
            )
        }
    }

    /**
     * Does nothing before init or when the APM switch was off, since crashSdk is then null.
     */
    fun addOrReplaceTag(key: String, value: String) {
        crashSdk?.addTags(key, value)
    }

    /**
     * A null type is sent as an empty string; like addOrReplaceTag this is a no-op while crashSdk
     * is null.
     */
    fun reportCustomError(message: String, type: String?, throwable: Throwable) {
        crashSdk?.reportCustomErr(message, type ?: "", throwable)
    }

    /**
     * Most missing values fall back to an empty string, and target_sdk_version falls back to "0".
     */
    private fun getViewTags(): Map<String, String> {
        val tags = mutableMapOf(
            "appid" to (CommonCoreData.getInstance().getConfig()?.appId ?: ""),
            "osdk_env" to (CommonCoreData.getInstance().getEnv() ?: ""),
            "common_host_name" to (CommonCoreData.getInstance().getHostVersion()?.first ?: ""),
            "common_host_code" to (CommonCoreData.getInstance().getHostVersion()?.second.toString()),
            "target_sdk_version" to (CommonCoreData.getInstance()
                .getAppContext()?.applicationInfo?.targetSdkVersion ?: 0).toString(),
            "dygame_channel" to (ServiceManager.getService(ICoreDataService::class.java)
                ?.getDygameChannel() ?: ""),
            "package_name" to (CommonCoreData.getInstance().getAppContext()?.packageName ?: ""),
            "osdk_type" to (ServiceManager.getService(
                ICoreDataService::class.java
            ).getOsdkType() ?: ""),
            "osdk_version" to (CommonCoreData.getInstance().getHostVersion()?.first ?: ""),
            "apm_game_crash_enable" to crashEnable.toString(),
            "apm_game_crash_monitoring" to monitoringStatus.toString(),
            "monitor_game_crash_days_first" to CrashMonitorSettings.getInstance().config.daysFirst.toString(),
            "monitor_game_crash_days_update" to CrashMonitorSettings.getInstance().config.daysUpdate.toString()
        )
        val allPluginVersion = CommonCoreData.getInstance().getAllPluginVersion()
        if (!allPluginVersion.isNullOrEmpty()) {
            for ((key, value) in allPluginVersion) {
                // Plugin keys are renamed by prefix, e.g. "jaldalix.plugin.pay" becomes "p_vc_pay".
                // contains matches anywhere in the key, and replace rewrites every occurrence.
                if (key != null && value != null && key.contains(pluginPrefix)) {
                    val pluginKey = key.replace(pluginPrefix, pluginVersionPrefix)
                    // A renamed plugin key that matches an existing tag key overwrites that tag.
                    tags[pluginKey] = value.toString()
                }
            }
        }
        ALogger.i(TAG, "getViewTags: $tags")
        return tags
    }

    /**
     * Example: with daysFirst 7 and daysUpdate 3, a launch 3 days after the first launch gives
     * status 1, but if the version changed 2 days ago it gives status 2.
     */
    private fun checkMonitoringStatus(context: Context, daysFirst: Int, daysUpdate: Int) {
        val currentTime = System.currentTimeMillis()
        var t1 = CachedDataUtils.getLong(
            firstLaunchTimeKey, 0L
        )
        // A stored 0 means no first launch was recorded, so the current time becomes the
        // first-launch time.
        if (t1 == 0L) {
            t1 = currentTime
            CachedDataUtils.putLong(
                firstLaunchTimeKey, t1
            )
        }
        // A failed package lookup yields 0; if a real version code was cached before, 0 differs
        // from it and counts as an update.
        val currentVersion: Long = try {
            val packageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            ALogger.e(TAG, "getPackageInfo failed", e)
            0L
        }

        // Update Check
        var t2 = 0L
        val lastVersion = CachedDataUtils.getLong(
            lastVersionCodeKey, -1L
        )
        t2 = CachedDataUtils.getLong(lastUpdateTimeKey, t2)

        // On the first recording of a version no update time is stored, so t2 stays 0 and the
        // update period cannot apply to a fresh install.
        if (lastVersion == -1L) {
            CachedDataUtils.putLong(
                lastVersionCodeKey, currentVersion
            )
        } else if (lastVersion != currentVersion) {
            CachedDataUtils.putLong(
                lastVersionCodeKey, currentVersion
            )
            t2 = currentTime
            CachedDataUtils.putLong(
                lastUpdateTimeKey, t2
            )
        }


        //时间回调检测
        val lastLaunchTime = CachedDataUtils.getLong(
            lastLaunchTimeKey, 0L
        )

        // 异常校验：如果现在的时间比首次时间还早，或者比上次启动时间还早，则禁用监控
        if (currentTime < t1 || (lastLaunchTime > 0 && currentTime < lastLaunchTime)) {
            // The last launch time is not rewritten here, so a clock set behind the stored launch
            // time keeps monitoring off until it passes that time again.
            monitoringStatus = 0
            ALogger.w(
                TAG,
                "Time reversal detected! monitoring disabled. current=$currentTime, t1=$t1, lastLaunch=$lastLaunchTime"
            )
        } else {
            // The launch time is stored only after the clock check passes.
            CachedDataUtils.putLong(
                lastLaunchTimeKey, currentTime
            )

            // The 24L makes the product a Long: daysFirst 30 gives 2,592,000,000 ms, which exceeds
            // the Int maximum of 2,147,483,647.
            val isInFirstPeriod = (daysFirst > 0) && (currentTime - t1 < daysFirst * 24L * 60 * 60 * 1000)
            val isInUpdatePeriod =
                (daysUpdate > 0) && (t2 > 0) && (currentTime - t2 < daysUpdate * 24L * 60 * 60 * 1000)

            // The update period is checked first, so status 2 wins when both periods apply.
            if (isInUpdatePeriod) {
                monitoringStatus = 2
            } else if (isInFirstPeriod) {
                monitoringStatus = 1
            } else {
                monitoringStatus = 0
            }
        }
        ALogger.i(
            TAG,
            "checkMonitoringStatus: monitoring=" + monitoringStatus + ", daysFirst=" + daysFirst + ", daysUpdate=" + daysUpdate
                    + ", t1=" + t1 + ", t2=" + t2
        )
    }

    companion object {
        /**
         * Exposed as a static field, so Java callers reach it without a Companion reference.
         */
        @JvmField
        val instance: NpthInitializer = NpthInitializer()
        private const val TAG: String = "NpthInitializer"
        private var crashEnable = 0 // 1: 服务端开启， 0:服务端关闭
        private var monitoringStatus = 0 // 监控状态：0-不监控，1-首次启动，2-更新后
        private const val firstLaunchTimeKey: String =
            "key_apm_game_crash_first_launch_time"
        private const val lastUpdateTimeKey: String =
            "key_apm_game_crash_last_update_time"
        private const val lastVersionCodeKey: String = "key_apm_game_crash_last_version_code"
        private const val lastLaunchTimeKey: String = "key_apm_game_crash_last_launch_time" // 上次启动时间
        /**
         * Shared with the SDK through customData, so versions collected in init are the ones the
         * SDK later reads.
         */
        private var pluginVersionCollector: PluginVersionCollector = PluginVersionCollector()
        private const val pluginPrefix = "jaldalix.plugin."
        private const val pluginVersionPrefix = "p_vc_"
    }
}
