/*
 * Service config whose newInstance call builds a fresh AppLogInitService each time, so each
 * instance gets its own event handler.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService;

public class IAppLogInitService__ServiceConfig implements IServiceConfig<IAppLogInitService> {
    @Override
    public IAppLogInitService newInstance() {
        return new AppLogInitService();
    }
}
