/*
 * Service factory whose newInstance calls create on a new PluginContextFactory each time it runs.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.PluginContextFactory;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class IPluginContext__ServiceConfig implements IServiceConfig<IPluginContext> {
    @Override
    public IPluginContext newInstance() {
        return new PluginContextFactory().create();
    }
}
