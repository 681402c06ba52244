/*
 * Resolves on/off feature switches from integer config values, where only 0 and 1 count as set and
 * any other value sends the check to a fallback. There are two sources: the common config taken
 * from the core data service (its V1 and V2 switch blocks) and the SwitchSettings singleton. The
 * init and APM crash switches try V1 first, then fall back to init or crash-monitor settings. The
 * game-crash switch reads V1 alone. The five remaining switches try SwitchSettings first, then V2,
 * and end as on. Each method first asks PatchProxy.proxy and returns its non-null result in place
 * of its own logic.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.config;

import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.CrashMonitorSettings;
import jaldalix.common.host.SwitchSettings;
import jaldalix.common.host.InitSettings;

/**
 * 总开关业务实现
 */
public class SwitchConfigService implements ISwitchConfigService {
    /**
     * This field is shared by all instances and passed to every PatchProxy.proxy call below, and a
     * method runs its own body only when that call returns null.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the reference taken at construction, so a config object the core data service swaps in
     * later is not seen here.
     */
    private final CommonConfig mCommonConfig;
    private final SwitchSettings mSwitchConfig;

    /**
     * ICoreDataService must be obtainable from ServiceManager when this is constructed, because
     * getConfig is called on it here, while the switch fields themselves are read on each call.
     */
    public SwitchConfigService() {
        mCommonConfig = ServiceManager.getService(ICoreDataService.class).getConfig();
        mSwitchConfig = SwitchSettings.getInstance();
    }

    @Override
    public boolean initSwitchEnable() {
        // A non-null proxy result replaces the whole method: its value is unboxed and returned
        // without reading any config.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "bb5e72ba10fdbf455c5eab3c24d48e07");
        if (result != null) {
            return (Boolean) result.result;
        }
        //优先读取通用配置开关
        int initSwitchEnable = mCommonConfig.mSwitchConfigV1.initSwitchEnable;
        // For example, a V1 value of 0 returns false at once, while a value such as -1 or 2 is
        // neither 0 nor 1, so the init settings state decides.
        if (isValidValue(initSwitchEnable)) {
            return initSwitchEnable == 1;
        }
        return InitSettings.INSTANCE.getState().initSwitchEnabled;
    }

    @Override
    public boolean apmCrashEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "637daab5940319ff2ba2f12151ce237c");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Same order as initSwitchEnable: the V1 value wins when it is 0 or 1, otherwise the crash
        // monitor settings decide.
        int apmCrashEnable = mCommonConfig.mSwitchConfigV1.apmCrashEnable;
        if (isValidValue(apmCrashEnable)) {
            return apmCrashEnable == 1;
        }
        return CrashMonitorSettings.getInstance().config.apmCrashEnabled;
    }

    @Override
    public boolean apmGameCrashEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "33f9df353d5f6b6c70af5aac1c8773e6");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Only a V1 value of exactly 1 enables this switch, and unlike apmCrashEnable there is no
        // second source to fall back on.
        int apmGameCrashEnable = mCommonConfig.mSwitchConfigV1.apmGameCrashEnable;
        //无效值时默认关闭
        return (isValidValue(apmGameCrashEnable) && apmGameCrashEnable == 1);
    }

    @Override
    public boolean apmAlogEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "65e2b9cb39e681f849168f563077d72c");
        if (result != null) {
            return (Boolean) result.result;
        }
        //优先读取开关配置
        int apmAlogEnable = mSwitchConfig.config.apmAlogEnable;
        // A local value overrides the server value, so a local 0 with a server 1 yields false.
        if (isValidValue(apmAlogEnable)) {
            return apmAlogEnable == 1;
        }
        //再读取通用配置开关，无效值时默认开
        int apmAlogEnableFromServer = mCommonConfig.mSwitchConfigV2.apmAlogEnable;
        // An out-of-range server value such as -1 makes the first operand true and returns true,
        // so only a server value of 0 turns this off.
        return !isValidValue(apmAlogEnableFromServer) || apmAlogEnableFromServer == 1;
    }

    @Override
    public boolean earlySettingsEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ce70315936026b2afd03d1d28c847a3b");
        if (result != null) {
            return (Boolean) result.result;
        }
        //优先读取开关配置
        int earlySettingsEnable = mSwitchConfig.config.earlySettingsEnable;
        // Same two-level rule as apmAlogEnable, with the local SwitchSettings value first and the
        // V2 value second.
        if (isValidValue(earlySettingsEnable)) {
            return earlySettingsEnable == 1;
        }
        //再读取通用配置开关，无效值时默认开
        int earlySettingsEnableFromServer = mCommonConfig.mSwitchConfigV2.earlySettingsEnable;
        return !isValidValue(earlySettingsEnableFromServer) || earlySettingsEnableFromServer == 1;
    }

    @Override
    public boolean robustEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "66a53b0864e12b10d2b1d6d8e392bee6");
        if (result != null) {
            return (Boolean) result.result;
        }
        //优先读取开关配置
        int robustEnable = mSwitchConfig.config.robustEnable;
        if (isValidValue(robustEnable)) {
            return robustEnable == 1;
        }
        //再读取通用配置开关，无效值时默认开
        int robustEnableFromServer = mCommonConfig.mSwitchConfigV2.robustEnable;
        // Reaching this line means the local value was not 0 or 1, so only an explicit V2 value of
        // 0 disables it.
        return !isValidValue(robustEnableFromServer) || robustEnableFromServer == 1;
    }

    @Override
    public boolean metasecSignatureEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4305e54a45d0e7274d28824b08b37309");
        if (result != null) {
            return (Boolean) result.result;
        }
        //优先读取开关配置
        int metasecSignatureEnable = mSwitchConfig.config.metasecSignatureEnable;
        if (isValidValue(metasecSignatureEnable)) {
            return metasecSignatureEnable == 1;
        }
        //再读取通用配置开关，无效值时默认开
        int metasecSignatureEnableFromServer = mCommonConfig.mSwitchConfigV2.metasecSignatureEnable;
        return !isValidValue(metasecSignatureEnableFromServer) || metasecSignatureEnableFromServer == 1;
    }

    @Override
    public boolean metasecDidEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "fd9f8a1587909accada47cf42eed09cb");
        if (result != null) {
            return (Boolean) result.result;
        }
        //优先读取开关配置
        int metasecDidEnable = mSwitchConfig.config.metasecDidEnable;
        if (isValidValue(metasecDidEnable)) {
            return metasecDidEnable == 1;
        }
        //再读取通用配置开关，无效值时默认开
        int metasecDidEnableFromServer = mCommonConfig.mSwitchConfigV2.metasecDidEnable;
        // With both sources out of range, for example local 5 and server -1, the result is true.
        return !isValidValue(metasecDidEnableFromServer) || metasecDidEnableFromServer == 1;
    }

    @Override
    public boolean zeusPluginUpdateEnable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "333ab49f95f7720bd89ebcf43b3a9669");
        if (result != null) {
            return (Boolean) result.result;
        }
        //优先读取开关配置
        int zeusPluginUpdateEnable = mSwitchConfig.config.zeusPluginUpdateEnable;
        if (isValidValue(zeusPluginUpdateEnable)) {
            return zeusPluginUpdateEnable == 1;
        }
        //再读取通用配置开关，无效值时默认开
        int zeusPluginUpdateEnableFromServer = mCommonConfig.mSwitchConfigV2.zeusPluginUpdateEnable;
        return !isValidValue(zeusPluginUpdateEnableFromServer) || zeusPluginUpdateEnableFromServer == 1;
    }

    /**
     * This accepts only 0 and 1 as a set switch, and every other int counts as unset, which makes
     * each caller use its fallback.
     */
    private boolean isValidValue(int value) {
        return value == 1 || value == 0;
    }

}
