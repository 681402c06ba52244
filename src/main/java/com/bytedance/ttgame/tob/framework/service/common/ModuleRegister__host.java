package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * The host module, named by assets/jaldalix_services/host: its services are bound by their own
 * configs; the game-activity lifecycle service hears the lifecycle events.
 */
public class ModuleRegister__host implements IModuleRegister {
    @Override
    public Map<Class, IServiceConfig<?>> registerServices() {
        return Collections.emptyMap();
    }

    @Override
    public Collection<Class> getLifecycleServices() {
        return Collections.singletonList(IGameActivityLifecycleService.class);
    }
}
