// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

public class SettingClearHandler extends CrashHandler {
    private final SettingClear settingClear;

    public SettingClearHandler(SettingClear settingClear) {
        super("SettingClearHandler");
        this.settingClear = settingClear;
    }

    @Override
    public void at(Context context) {
        settingClear.eS();
    }

    public interface SettingClear {
        boolean eS();
    }
}
