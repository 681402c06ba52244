/*
 * Supplies the HostService implementation: each newInstance call builds a new TobHostService, so
 * whoever calls it decides whether one instance is shared.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.impl.TobHostService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * The type argument ties this config to HostService; newInstance must return that interface's
 * implementation.
 */
public class HostService__ServiceConfig implements IServiceConfig<HostService> {
    @Override
    public HostService newInstance() {
        return new TobHostService();
    }
}
