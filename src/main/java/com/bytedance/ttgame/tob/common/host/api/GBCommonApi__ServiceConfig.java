/*
 * Service factory for GBCommonApi; each newInstance call builds a new GBCommonApiImpl.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.main.GBCommonApiImpl;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class GBCommonApi__ServiceConfig implements IServiceConfig<GBCommonApi> {
    @Override
    public GBCommonApi newInstance() {
        return new GBCommonApiImpl();
    }
}
