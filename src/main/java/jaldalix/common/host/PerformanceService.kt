/*
 * Starts two optional runtime tools when the host asks for performance monitoring. Jato's shrinkVM
 * runs when shrinkVmEnabled is set, and Godzilla starts with a pthread-create hook, an
 * uncaught-exception plugin and LaunchSafePlugin when godzillaEnabled is set.
 * initPerformanceMonitor calls shrinkVm before initGodzilla, and each catches and logs every
 * Throwable, so a failure in the first does not stop the second. The nested fetchers feed the
 * Godzilla plugins from CrashRecoveryRegistry and CommonCoreData, and report crashes and fixes to
 * IMonitorService. Jato's setup state is an AtomicBoolean, while Godzilla's is a plain flag.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import com.bytedance.common.jato.Jato
import com.bytedance.common.jato.JatoListener
import com.bytedance.platform.godzilla.Godzilla
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.crash.uncaughtexecption.SuperUncaughtExceptionPlugin
import com.bytedance.platform.godzilla.launch.safe.LaunchSafePlugin
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.plugin.StartType
import com.bytedance.platform.godzilla.sysopt.PthreadCreateHookPlugin
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class PerformanceService : PerformanceDelegate {

    companion object {
        private const val TAG = "PerformanceService"
    }

    /**
     * Re-evaluated on every read, so it follows later config changes.
     */
    private val enabled: Boolean
        get() = PerformanceConfig.getInstance().run { shrinkVmEnabled || godzillaEnabled }
    private var godzillaInitialized: Boolean = false
    private val jatoInitialized = AtomicBoolean(false)

    private fun shrinkVm(context: Context?) {
        try {
            if (!PerformanceConfig.getInstance().shrinkVmEnabled) {
                ALogger.d(TAG, "shrink_vm config is false")
                return
            }
            // Sets up Jato on first use before shrinkVM is called; initJato itself guards against
            // repeated setup.
            if (!jatoInitialized.get()) 
                initJato(context)
            
            Jato.shrinkVM()
        } catch (e: Throwable) {
            ALogger.e(TAG, "shrink_vm config is error!", e)
        }
    }

    private fun initJato(context: Context?) {
        try {
            // compareAndSet lets only one caller perform setup; the flag is reset on a null
            // context or any exception so that a later call can retry.
            if (jatoInitialized.compareAndSet(false, true)) {
                if (context == null) {
                    ALogger.e(TAG, "context is null when init, abort")
                    jatoInitialized.set(false)
                    return
                }
                val listener: JatoListener = JatoLogListener()
                // Passes the application context rather than the given one, plus the shared
                // networkIO executor cast to ExecutorService.
                Jato.init(context.applicationContext, false, listener, (AppExecutors.getInstance().networkIO() as ExecutorService))
                ALogger.d(TAG, "initialized!")
            }
        } catch (e: Throwable) {
            ALogger.e(TAG, "Something wrong when init!", e)
            jatoInitialized.set(false)
        }
    }

    private fun initGodzilla(context: Context?) {
        try {
            val config = PerformanceConfig.getInstance()
            // godzillaInitialized is set only after both start calls succeed, so a failed attempt
            // is tried again on the next call.
            if (!config.godzillaEnabled || godzillaInitialized) {
                ALogger.d(TAG, "GODZILLA config is close or already init")
                return
            }
            // A context that is not an Application throws ClassCastException here, and the catch
            // below logs it. The stack size is converted to bytes, so a configured 512 passes
            // 524288.
            val builder = Godzilla.Builder(context as Application)
            // the configured stack size is given in KB
            builder.plugin(PthreadCreateHookPlugin(config.pthreadStackSizeKb * 1024))
            builder.plugin(SuperUncaughtExceptionPlugin(CrashConfigFetcher(), context))
            builder.plugin(LaunchSafePlugin(LaunchSafeConfigFetcher(context)))
            Godzilla.init(builder.build()).start()
            // A second start with REGISTER_EXCEPTION follows the general start on the built
            // instance.
            Godzilla.with().start(StartType.REGISTER_EXCEPTION)
            godzillaInitialized = true
        } catch (e: Throwable) {
            ALogger.e(TAG, "GODZILLA config is error", e)
        }
    }

    override fun initPerformanceMonitor(context: Context) {
        // With both shrinkVmEnabled and godzillaEnabled off, nothing is started.
        if (enabled) {
            shrinkVm(context)
            initGodzilla(context)
            return
        }
    }

    class CrashConfigFetcher : SuperUncaughtExceptionPlugin.ConfigFetcher {
        /**
         * A null portrait is reported as an empty message. The new Throwable only carries the
         * message and the current stack, and any failure in the service lookup or the report is
         * swallowed.
         */
        override fun a(crashPortrait: CrashPortrait?) {
            try {
                val msg = crashPortrait?.toString() ?: ""
                ServiceManager.getService(IMonitorService::class.java)
                    .ensureNotReachHere(TAG, msg, Throwable(msg))
                ALogger.d(TAG, "crash info$msg")
            } catch (e: Throwable) {
                // fail silently
            }
        }

        /**
         * Falls back to an empty list if building the portraits throws.
         */
        override fun eT(): List<CrashPortrait> {
            return try {
                CrashRecoveryRegistry.getCrashPortraits()
            } catch (e: Throwable) {
                mutableListOf()
            }
        }

        /**
         * eU returns the second element of the hostVersion pair, and getAppVersion below returns
         * the first.
         */
        override fun eU(): Int {
            return CommonCoreData.getInstance().hostVersion.second
        }

        override fun getAppVersion(): String {
            return CommonCoreData.getInstance().hostVersion.first
        }
    }

    class LaunchSafeConfigFetcher(private val context: Context?) : LaunchSafePlugin.IFetchConfig {
        override fun eO(): Int {
            return CrashRecoveryRegistry.getMaxCrashCount()
        }

        override fun eP(): Long {
            return CrashRecoveryRegistry.getTimeWindow()
        }

        /**
         * An exception while building strategies yields an empty list instead of propagating to
         * the plugin.
         */
        override fun eV(): List<Strategy> {
            return try {
                CrashRecoveryRegistry.buildLaunchStrategies(context)
            } catch (e: Throwable) {
                mutableListOf()
            }
        }

        override fun h(crashKey: String?, count: Int) {
            ALogger.i(TAG, "occurSerialCrash, crashKey: $crashKey, count: $count")
        }

        /**
         * Reports each successful fix through ensureNotReachHere before logging it; errors from
         * either step are discarded.
         */
        override fun a(strategy: Strategy?, crashKey: String?, count: Int) {
            try {
                val msg = "fixSuccessful, strategy: $strategy, crashKey: $crashKey, count: $count"
                ServiceManager.getService(IMonitorService::class.java)
                    .ensureNotReachHere(TAG, msg, Throwable(msg))
                ALogger.i(TAG, msg)
            } catch (e: Throwable) {
                // fail silently
            }
        }
    }

    class JatoLogListener : JatoListener {
        override fun cb(msg: String) {
            ALogger.d(TAG, msg)
        }

        override fun d(msg: String, throwable: Throwable?) {
            // The throwable's message is appended with no separator, so "init failed" with "boom"
            // logs "init failedboom"; a null throwable appends "throwable is null".
            ALogger.e(TAG, msg + (throwable?.message ?: "throwable is null"), throwable)
        }
    }
}
