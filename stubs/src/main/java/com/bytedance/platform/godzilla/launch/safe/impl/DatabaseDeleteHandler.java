// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

public class DatabaseDeleteHandler extends CrashHandler {
    public final String target;

    public DatabaseDeleteHandler(String target) {
        super("DatabaseDeleteHandler");
        this.target = target;
    }

    @Override
    public void at(Context context) {
    }
}
