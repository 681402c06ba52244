/*
 * Gson-bound model of config.json, holding the app id, the channel, the debug flag and two switch
 * groups.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.base.api.config.SwitchConfigV1;
import com.bytedance.ttgame.tob.common.host.base.api.config.SwitchConfigV2;
import com.google.gson.annotations.SerializedName;

/**
 * The SDK's config.json, bound by ConfigJsonParser. Switch groups absent from the file stay unset.
 */
public class CommonConfig {
    @SerializedName("app_id")
    public String appId = "";
    @SerializedName("channel")
    public String channel = "";
    @SerializedName("debug_mode")
    public boolean debugMode;
    /**
     * Starts as a fresh group, so readers need no null check when the file omits switch_config. In
     * that case its fields stay at -1.
     */
    @SerializedName("switch_config")
    public SwitchConfigV1 mSwitchConfigV1 = new SwitchConfigV1();
    @SerializedName("switch_config_v2")
    public SwitchConfigV2 mSwitchConfigV2 = new SwitchConfigV2();
}
