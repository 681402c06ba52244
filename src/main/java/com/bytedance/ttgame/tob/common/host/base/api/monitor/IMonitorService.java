/*
 * GBSDKMonitor builds on monitorEvent: it passes its params plus the step as category, the
 * duration as metric, and null as log extra.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/**
 * Error reports and custom monitor events.
 */
public interface IMonitorService extends IService {
    void ensureNotReachHere(String tag, String message, Throwable throwable);

    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra);
}
