/*
 * Sends the SDK's initialization result to every callback collected in a shared set, then reports
 * how it went. wrapCallback puts an outside callback into the companion's set and returns a
 * wrapper, which is what the init flow actually calls. onFailed and onSuccess pass the result on
 * to every callback in the set and empty it. They then send a monitor event, a "game_initialize"
 * log and a cloud-channel check log, each timed from start. onSuccessLight only passes the result
 * on and empties the set, and reports nothing.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.GBSDKMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import jaldalix.common.host.InitStageRecorder

import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONObject

/**
 * start is a millisecond timestamp; each report subtracts it from System.currentTimeMillis() to
 * get the init cost.
 */
class InitCallbackWrapper(val start: Long) : InitCallback {

    companion object WrapperFactory {
        private const val TAG = "InitCallbackWrapper"
        /**
         * One set is shared by every wrapper instance, so any wrapper's result reaches all
         * registered callbacks. CopyOnWriteArraySet lets forEach walk a snapshot while other
         * threads add, and adding the same callback twice stores it once.
         */
        @JvmField
        val globalCallbackSet = CopyOnWriteArraySet<InitCallback>()

        /**
         * A callback that is already a wrapper comes back unchanged, so wrappers never nest; its
         * own start is kept and the start argument is ignored. A null callback adds nothing to the
         * set and still gets a new wrapper that reports.
         */
        fun wrapCallback(callback: InitCallback?, start: Long):InitCallback {
            return if (callback is InitCallbackWrapper) {
                // previous wrapped
                callback
            } else {
                callback?.let {
                    globalCallbackSet.add(callback)
                }
                InitCallbackWrapper(start)
            }
        }

        fun clearGlobalCallbacks() {
            globalCallbackSet.clear()
        }
    }

    private fun sendCloudGameParseChannel() {
        // Any Throwable raised while building or sending this log is caught and dropped, so it
        // never reaches the caller of onFailed or onSuccess.
        try {
            val isRunningCloud = if(ServiceManager.getService(ICoreDataService::class.java).isRunningCloud()) 1 else 0
            var failStatus = 0
            var failMsg = "success"
            val channel = ServiceManager.getService(ICoreDataService::class.java).packageChannel
            val isCloudTest = if(ServiceManager.getService(ICoreDataService::class.java).isCloudTest()) 1 else 0
            // For example, running in cloud with channel "default" gives fail_status 1, not
            // running in cloud with channel "cloud_game" gives 2, and every other case keeps 0 and
            // "success".
            if(isRunningCloud != 0 && channel != "cloud_game"){
                failStatus = 1
                failMsg = "is running cloud but channel is $channel"
            } else if(isRunningCloud == 0 && channel == "cloud_game"){
                failStatus = 2
                failMsg = "is not running cloud but channel is $channel"
            }
            val parseChannelJson = JSONObject()
            parseChannelJson.put("result", if (failStatus != 0) "fail" else "success")
            parseChannelJson.put("fail_status", failStatus)
            parseChannelJson.put("fail_msg", failMsg)
            parseChannelJson.put("is_running_cloud", isRunningCloud)
            parseChannelJson.put("channel", channel)
            parseChannelJson.put("is_cloud_test", isCloudTest)
            ServiceManager.getService(ICoreDataService::class.java).sendLog("cg_parse_channel", parseChannelJson)
            // The flush runs on the disk IO executor rather than on the thread that delivered the
            // init result.
            AppExecutors.getInstance().diskIO().execute {
                ServiceManager.getService(IAppLogService::class.java).flush()
            }
        } catch (e: Throwable) {

        }
    }

    private fun sendInitEvent(isSuccess: Boolean, errCode: Int, errMsg: String?, costTime: Int) {
        try {
            val result = JSONObject()
            result.put("result", if (isSuccess) "success" else "fail")
            result.put("fail_status", errCode)
            result.put("fail_msg", errMsg)
            // costTime is elapsed milliseconds already cut to Int by the caller.
            result.put("cost_time", costTime)
            CommonCoreData.getInstance().sendLog("game_initialize", result)
            AppExecutors.getInstance().diskIO().execute {
                ServiceManager.getService(IAppLogService::class.java).flush()
            }
        } catch (e: Throwable) {

        }
    }

    override fun onFailed(errorCode: Int, errorMessage: String?) {
        // The failure stage is recorded before any callback runs; onSuccess records no stage.
        InitStageRecorder.record(InitStageRecorder.Stage.INIT_FAIL)
        globalCallbackSet.forEach {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed inner=> $it")
            it?.onFailed(errorCode, errorMessage)
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed callbackSet.size=${globalCallbackSet.size} $errorCode $errorMessage")
        // Emptying the set after the loop means each registered callback hears at most one result.
        // A later result still sends the reports but reaches no callback.
        clearGlobalCallbacks()
        GBSDKMonitor.monitorInitEvent(
            "osdk_monitor_init_cost",
            mapOf("result_type" to "0", "error_code" to errorCode, "error_message" to errorMessage.toString()),
            System.currentTimeMillis() - start,
            "step_init_result"
        )
        // Elapsed time is read again, so it can be slightly larger than the monitor's value; start
        // 1000 and now 3500 give 2500.
        sendInitEvent(false, errorCode, errorMessage ?: "", (System.currentTimeMillis() - start).toInt())
        sendCloudGameParseChannel()
    }

    override fun onSuccess() {
        globalCallbackSet.forEach {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess inner=> $it")
            it?.onSuccess()
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess callbackSet.size=${globalCallbackSet.size}")
        clearGlobalCallbacks()
        GBSDKMonitor.monitorInitEvent(
            "osdk_monitor_init_cost",
            mapOf("result_type" to "1"),
            System.currentTimeMillis() - start,
            "step_init_result"
        )
        sendInitEvent(true, 0, "", (System.currentTimeMillis() - start).toInt())
        sendCloudGameParseChannel()
    }
    
    /**
     * Notifies and empties the set like onSuccess but skips the monitor, the logs and the channel
     * check.
     */
    fun onSuccessLight() {
        globalCallbackSet.forEach {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight inner=> $it")
            it?.onSuccess()
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight callbackSet.size=${globalCallbackSet.size}")
        clearGlobalCallbacks()
    }
}
