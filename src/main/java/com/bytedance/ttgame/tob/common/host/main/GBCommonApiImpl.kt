/*
 * Runs the SDK's setup in two calls and holds the resulting state. prepare starts the framework,
 * the logger, each optional host delegate that is present, the plugin host and, when Frankie
 * accepts, patching. init lets one run go at a time and hands the interceptor and check chain to
 * the network executor; finishInit brings its outcome back to the main thread to set the flags and
 * answer the callback. The getters read the core data service.
 */
package com.bytedance.ttgame.tob.common.host.main

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import jaldalix.common.host.DataLinkPreResolver
import jaldalix.common.host.DebugModeManager
import jaldalix.common.host.InitChecker
import jaldalix.common.host.LinkPreResolver
import jaldalix.common.host.PluginContextImpl
import jaldalix.common.host.PluginHostManager
import org.json.JSONObject

/**
 * The GBCommonApi behind GBCommonSDK. prepare readies the framework and the host's delegates; init
 * starts debug mode on the game activity, runs the plugins' interceptors and the init checks off the main thread and answers every
 * waiting callback once on it; start needs a successful init. Account sign-in itself is the
 * game's passport, outside this SDK.
 */
class GBCommonApiImpl : GBCommonApi {
    /**
     * Volatile because finishInit writes it under the lock while isInited and start read it
     * without the lock.
     */
    @Volatile
    private var inited = false
    /**
     * Guarded by the lock on this: it is true from an init that passes the checks until
     * finishInit.
     */
    private var initing = false
    @Volatile
    private var started = false

    private val core: ICoreDataService
        get() = ServiceManager.getService(ICoreDataService::class.java)

    override fun prepare(context: Context) {
        FrameworkInit.init(context)
        val host = ServiceManager.getService(HostService::class.java)
        host.aLoggerDelegate.initALogger(context)
        // Each of these delegates may be absent, and a missing one is skipped rather than started.
        host.npthDelegate?.initNpth(context)
        host.performanceDelegate?.initPerformanceMonitor(context)
        host.salvageLogDelegate?.initSalvageLog(context)
        PluginHostManager.instance.init(context)
        // Local and remote patches load only when Frankie's init returns true; Frankie's init is
        // told whether this is the main process.
        if (host.frankieDelegate.init(context, ProcessUtils.isInMainProcess(context))) {
            host.frankieDelegate.loadLocalPatch()
            host.frankieDelegate.fetchRemotePatch()
        }
        ALogger.i(TAG, "[osdk_init]prepared")
    }

    override fun init(activity: Activity, callback: InitCallback?) {
        init(activity, callback, null)
    }

    override fun init(activity: Activity, callback: InitCallback?, initConfig: InitConfig?) {
        // These steps run on every call, before the done and running checks, so the game activity
        // is updated even when the call returns early.
        setGameActivity(activity)
        DebugModeManager.init(activity)
        DebugModeManager.registerInterceptorOnce()
        ServiceManager.getService(IAppLogInitService::class.java)?.init(activity, null)
        val wrapper = InitCallbackWrapper.wrapCallback(callback, System.currentTimeMillis()) as InitCallbackWrapper
        synchronized(this) {
            // After a successful init, a repeat call gets the light success on the main thread and
            // nothing is run again.
            if (inited) {
                onMain { wrapper.onSuccessLight() }
                return
            }
            // While an init is running, this call starts no second chain.
            if (initing) {
                return
            }
            initing = true
        }
        // The chain runs on the network executor: early interceptors, then the checks, then late
        // interceptors. The first step that stops it decides the code.
        AppExecutors.getInstance().networkIO().execute {
            PluginContextImpl.runInterceptors(activity, false) { intercepted, msg ->
                if (intercepted) {
                    // An early interception ends init with CODE_INTERCEPTED, -5, and the
                    // interceptor's message; the checks and the late interceptors never run.
                    finishInit(activity, wrapper, CODE_INTERCEPTED, msg)
                    return@runInterceptors
                }
                val result = InitChecker.runChecks(activity)
                if (!result.isSuccess()) {
                    // A failed check shows a warning on the activity and passes the check's own
                    // code and message on.
                    InitChecker.showWarning(activity, result.message, WARNING_TITLE)
                    finishInit(activity, wrapper, result.code, result.message)
                    return@runInterceptors
                }
                // This step is reached only after the checks pass. A late interception gives -5;
                // otherwise code 0 means success.
                PluginContextImpl.runInterceptors(activity, true) { interceptedLate, lateMsg ->
                    finishInit(activity, wrapper, if (interceptedLate) CODE_INTERCEPTED else 0, lateMsg)
                }
            }
        }
    }

    private fun finishInit(activity: Activity, wrapper: InitCallbackWrapper, code: Int, msg: String?) {
        // The lock keeps the flag update atomic with init's check, so a new init sees either the
        // run still going or its end.
        onMain {
            synchronized(this) {
                initing = false
                // Only code 0 marks init done. For example, -5 leaves both flags false, so a later
                // init runs the whole chain again.
                inited = code == 0
            }
            if (code == 0) {
                ServiceManager.dispatchLifecycle(activity.applicationContext, AbsLifecycleService.PREPARE_READY)
                wrapper.onSuccess()
            } else {
                wrapper.onFailed(code, msg)
            }
        }
    }

    private fun onMain(block: () -> Unit) {
        AppExecutors.getInstance().mainThread().execute(block)
    }

    override fun isInited(): Boolean = inited

    override fun start(activity: Activity, callBack: StartCallBack?, startConfig: StartConfig?) {
        // Before a successful init, start fails with CODE_NOT_INITED, -1, and started stays false.
        if (!inited) {
            callBack?.onFailed(CODE_NOT_INITED, "init(...) must succeed first")
            return
        }
        started = true
        callBack?.onSuccess()
    }

    override fun isStarted(): Boolean = started

    override fun getApkAttribution(): String = core.apkAttribution

    override fun getApkAttributionEx(): String = core.apkAttributionEx

    override fun getChannel(): String = core.dygameChannel

    override fun getHumeChannel(): String = core.humeChannel

    override fun getHumeSDKVersion(): String = PluginContextImpl.getChannelVersion().first

    override fun getOpenExtraInfo(): String = core.openExtraInfo

    override fun getPackageChannel(): String = core.packageChannel

    override fun isRunningCloud(): Boolean = core.isRunningCloud

    override fun getGameActivityLifecycle(): IGameActivityLifecycle =
        ServiceManager.getService(IGameActivityLifecycleService::class.java)

    override fun <T : IService> getService(serviceClass: Class<T>): T? = ServiceManager.getService(serviceClass)

    /**
     * A URL with a scheme is taken by the first link pre-resolver that wants it, else becomes the
     * open-URL info of the core data.
     */
    override fun handleOpenURL(url: String?): Boolean {
        // A null URL or one with no scheme is refused; for example, "abc" parses to a Uri with no
        // scheme.
        val uri = url?.let { Uri.parse(it) } ?: return false
        if (uri.scheme.isNullOrEmpty()) {
            return false
        }
        // any stops at the first pre-resolver that claims the URI.
        if (LINK_PRE_RESOLVERS.any { it.preResolve(uri) }) {
            return true
        }
        // Otherwise the URL, host and path are stored as the log extra, with an empty string for a
        // missing host or path.
        CommonCoreData.getInstance().updateDygameLogExtra(DygameLogExtra.Builder(url, uri.host ?: "", uri.path ?: "").build())
        return true
    }

    override fun setGameActivity(activity: Activity?) {
        CommonCoreData.getInstance().setGameActivity(activity)
    }

    @Deprecated("")
    override fun setUserId(userId: String?) {
        core.userId = userId
    }

    override fun sendLog(tag: String, params: JSONObject?) {
        core.sendLog(tag, params)
    }

    companion object {
        private const val TAG = "GBCommonApiImpl"
        private const val WARNING_TITLE = "SDK初始化失败"
        const val CODE_NOT_INITED = -1
        const val CODE_INTERCEPTED = -5
        private val LINK_PRE_RESOLVERS: List<LinkPreResolver> = listOf(DataLinkPreResolver())
    }
}
