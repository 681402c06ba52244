// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

public class FolderDeleteHandler extends CrashHandler {
    public final String target;

    public FolderDeleteHandler(String target) {
        super("FolderDeleteHandler");
        this.target = target;
    }

    @Override
    public void at(Context context) {
    }
}
