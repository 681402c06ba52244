/*
 * Returns the CommonCoreData singleton rather than a new object, so every newInstance call yields
 * the same shared state.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class ICoreDataService__ServiceConfig implements IServiceConfig<ICoreDataService> {
    @Override
    public ICoreDataService newInstance() {
        return CommonCoreData.getInstance();
    }
}
