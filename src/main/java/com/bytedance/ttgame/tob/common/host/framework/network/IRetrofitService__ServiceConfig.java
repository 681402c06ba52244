/*
 * Supplies IRetrofitService: each newInstance call returns a new RetrofitService with its own
 * empty factory list.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class IRetrofitService__ServiceConfig implements IServiceConfig<IRetrofitService> {
    @Override
    public IRetrofitService newInstance() {
        return new RetrofitService();
    }
}
