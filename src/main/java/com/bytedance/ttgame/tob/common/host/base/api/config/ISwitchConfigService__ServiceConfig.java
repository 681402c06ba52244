/*
 * Service factory that binds ISwitchConfigService to SwitchConfigService. Each newInstance call
 * constructs a new instance.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.bytedance.ttgame.tob.common.host.base.impl.config.SwitchConfigService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class ISwitchConfigService__ServiceConfig implements IServiceConfig<ISwitchConfigService> {
    @Override
    public ISwitchConfigService newInstance() {
        return new SwitchConfigService();
    }
}
