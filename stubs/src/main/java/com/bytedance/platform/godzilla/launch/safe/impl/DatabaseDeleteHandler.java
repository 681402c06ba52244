// Stand-in for the Godzilla crash-protection SDK (closed, not served), in plain Java: no native
// hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

/** Deletes one of the app's databases. */
public class DatabaseDeleteHandler extends CrashHandler {
    public final String target;

    public DatabaseDeleteHandler(String target) {
        super("DatabaseDeleteHandler");
        this.target = target;
    }

    @Override
    public void at(Context context) {
        context.deleteDatabase(target);
    }
}
