/*
 * Holds six integer switch flags that Gson maps from snake_case JSON keys, with a readable string
 * form and a constructor that fills every flag with one value.
 */
package com.bytedance.ttgame.tob.common.host.base.api.config;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SwitchConfigV2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each flag starts at -1, and because the class has a no-argument constructor, Gson leaves
     * that -1 in place for any key missing from the JSON.
     */
    @SerializedName("zeus_plugin_update_enable")
    public int zeusPluginUpdateEnable = -1;
    @SerializedName("metasec_signature_enable")
    public int metasecSignatureEnable = -1;
    @SerializedName("metasec_did_enable")
    public int metasecDidEnable = -1;
    @SerializedName("robust_enable")
    public int robustEnable = -1;
    @SerializedName("apm_alog_enable")
    public int apmAlogEnable = -1;
    @SerializedName("early_settings_enable")
    public int earlySettingsEnable = -1;

    @Override
    public String toString() {
        // When the proxy call returns a result, that string is returned instead of the one built
        // below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "e59dbc9af5a3c1ba36b94fb9ce381db5");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        return "SwitchConfigV2: " +
                "\nzeusPluginUpdateEnable, " + zeusPluginUpdateEnable +
                "\nmetasecSignatureEnable, " + metasecSignatureEnable +
                "\nmetasecDidEnable, " + metasecDidEnable +
                "\nrobustEnable, " + robustEnable +
                "\napmAlogEnable, " + apmAlogEnable +
                "\nearlySettingsEnable, " + earlySettingsEnable +
                "\n";
    }

    public SwitchConfigV2() {
    }

    /**
     * For example, new SwitchConfigV2(0) sets all six flags to 0, replacing the -1 field defaults.
     */
    public SwitchConfigV2(int defaultValue) {
        this.zeusPluginUpdateEnable = defaultValue;
        this.metasecSignatureEnable = defaultValue;
        this.metasecDidEnable = defaultValue;
        this.robustEnable = defaultValue;
        this.apmAlogEnable = defaultValue;
        this.earlySettingsEnable = defaultValue;
    }
}
