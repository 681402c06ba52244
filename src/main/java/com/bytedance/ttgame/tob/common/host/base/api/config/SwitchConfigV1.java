package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.google.gson.annotations.SerializedName;

/**
 * The first switch group of config.json. As in SwitchConfigV2, -1 means the key was not sent.
 */
public class SwitchConfigV1 {
    @SerializedName("init_switch_enable")
    public int initSwitchEnable = -1;
    @SerializedName("apm_crash_enable")
    public int apmCrashEnable = -1;
    @SerializedName("apm_game_crash_enable")
    public int apmGameCrashEnable = -1;
}
