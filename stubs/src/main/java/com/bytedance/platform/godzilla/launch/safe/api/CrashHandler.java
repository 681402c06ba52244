// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.api;

import android.content.Context;

public abstract class CrashHandler {
    private final String name;

    public CrashHandler(String name) {
        this.name = name;
    }

    public abstract void at(Context context);

    public String eR() {
        return name;
    }
}
