/*
 * Service factory that binds the game Activity lifecycle service to GameActivityLifecycleService.
 * Each newInstance call constructs a new instance.
 */
package com.bytedance.ttgame.tob.common.host.api.lifecycle;

import com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class IGameActivityLifecycleService__ServiceConfig implements IServiceConfig<IGameActivityLifecycleService> {
    @Override
    public IGameActivityLifecycleService newInstance() {
        return new GameActivityLifecycleService();
    }
}
