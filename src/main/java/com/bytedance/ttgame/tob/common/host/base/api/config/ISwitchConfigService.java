/*
 * Answers one boolean feature switch per method, and SwitchConfigService implements it. The first
 * three methods share their names with the three fields of SwitchConfigV1 in config.json.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * Feature switches resolved from config.json and the remote settings.
 */
public interface ISwitchConfigService extends IService {
    boolean initSwitchEnable();

    boolean apmCrashEnable();

    boolean apmGameCrashEnable();

    boolean apmAlogEnable();

    boolean earlySettingsEnable();

    boolean robustEnable();

    boolean metasecSignatureEnable();

    boolean metasecDidEnable();

    boolean zeusPluginUpdateEnable();
}
