/*
 * Service factory that binds IPluginService to PluginService. Each newInstance call constructs a
 * new instance.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.plugin.PluginService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class IPluginService__ServiceConfig implements IServiceConfig<IPluginService> {
    @Override
    public IPluginService newInstance() {
        return new PluginService();
    }
}
