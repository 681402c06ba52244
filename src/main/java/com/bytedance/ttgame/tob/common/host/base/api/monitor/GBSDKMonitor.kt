package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

/**
 * The SDK's own monitor events, through the monitor service: the params and step as category,
 * the duration as metric.
 */
object GBSDKMonitor {
    @JvmStatic
    fun monitorInitEvent(event: String, params: Map<String, *>, durationMs: Long, step: String) {
        val category = JSONObject()
        params.forEach { (key, value) -> category.put(key, value) }
        category.put("step", step)
        val metric = JSONObject().put("duration", durationMs)
        ServiceManager.getService(IMonitorService::class.java)?.monitorEvent(event, category, metric, null)
    }
}
