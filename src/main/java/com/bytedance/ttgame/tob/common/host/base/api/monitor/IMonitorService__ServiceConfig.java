/*
 * Service factory that binds IMonitorService to MonitorService. Each newInstance call creates a
 * new instance.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class IMonitorService__ServiceConfig implements IServiceConfig<IMonitorService> {
    @Override
    public IMonitorService newInstance() {
        return new MonitorService();
    }
}
