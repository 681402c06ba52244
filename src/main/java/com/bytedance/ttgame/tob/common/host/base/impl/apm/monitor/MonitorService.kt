/*
 * Turns error reports and monitoring events into JSON payloads and hands them to
 * CommonCoreData.sendLog, first writing them to the debug log when logging is enabled.
 * ensureNotReachHere packs a tag, message and stack trace under one fixed event name. monitorEvent
 * merges three optional JSON objects into one payload and sends it under the caller's service
 * name.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor

import android.util.Log
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import jaldalix.common.host.CrashContextHelper
import org.json.JSONException
import org.json.JSONObject

class MonitorService : IMonitorService {
    companion object {
        private const val TAG = "MonitorService"
        private const val EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR = "osdk_monitor_custom_error"
        private const val KEY_TAG = "tag"
        private const val KEY_MESSAGE = "message"
        private const val KEY_ERROR_STACK = "error_stack"
    }

    override fun ensureNotReachHere(tag: String?, msg: String?, throwable: Throwable?) {
        // Failures while reporting are swallowed
        runCatching {
            // The debug line is written only when an app context exists and
            // CrashContextHelper.isLogEnabled allows it, but the report below is sent either way.
            if (CommonCoreData.getInstance().appContext != null
                && CrashContextHelper.isLogEnabled(CommonCoreData.getInstance().appContext)
            ) {
                ALogger.d(
                    TAG,
                    "tag: $tag, msg: $msg, throwable: ${Log.getStackTraceString(throwable)}"
                )
            }
            val message = JSONObject().apply {
                // putOpt skips null values, so a null tag or message leaves its key out of the
                // payload.
                putOpt(KEY_TAG, tag)
                putOpt(KEY_MESSAGE, msg)
                putOpt(KEY_ERROR_STACK, Log.getStackTraceString(throwable))
            }
            CommonCoreData.getInstance().sendLog(EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR, message)
        }
    }

    override fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtra: JSONObject?
    ) {
        // Failures while reporting are swallowed
        runCatching {
            if (CommonCoreData.getInstance().appContext != null
                && CrashContextHelper.isLogEnabled(CommonCoreData.getInstance().appContext)
            ) {
                ALogger.d(
                    TAG,
                    "serviceName: $serviceName, category: $category, metric: $metric, logExtra: $logExtra"
                )
            }
            // A null, empty or whitespace-only service name drops the event after the debug line;
            // this return leaves monitorEvent from inside the inline runCatching lambda.
            if (serviceName.isNullOrBlank()) {
                return
            }
            // Later sources overwrite earlier ones on shared keys, so if category and logExtra
            // both hold "k", logExtra's value is sent.
            val message = JSONObject().apply {
                copyJSONObject(category, this)
                copyJSONObject(metric, this)
                copyJSONObject(logExtra, this)
            }
            CommonCoreData.getInstance().sendLog(serviceName, message)
        }
    }

    @Throws(JSONException::class)
    private fun copyJSONObject(from: JSONObject?, to: JSONObject) {
        // A null source adds nothing, so any of the three inputs may be absent.
        if (from == null) {
            return
        }
        val keys = from.keys()
        while (keys.hasNext()) {
            val key = keys.next() ?: continue
            to.putOpt(key, from.opt(key))
        }
    }
}
