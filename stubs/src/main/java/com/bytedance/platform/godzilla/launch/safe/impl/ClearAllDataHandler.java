// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

public class ClearAllDataHandler extends CrashHandler {
    public final String target;

    public ClearAllDataHandler() {
        super("ClearAllDataHandler");
        this.target = null;
    }

    @Override
    public void at(Context context) {
    }
}
