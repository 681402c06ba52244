/*
 * Service factory that binds IAppLogService to AppLogService. That class keeps no stored state and
 * looks up the host delegate on every call.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class IAppLogService__ServiceConfig implements IServiceConfig<IAppLogService> {
    @Override
    public IAppLogService newInstance() {
        return new AppLogService();
    }
}
