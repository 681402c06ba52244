// Stand-in for the Godzilla crash-protection SDK (closed, not served), in plain Java: no native
// hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

import java.io.File;

/** Deletes all the app's data: files, caches, preferences and databases. */
public class ClearAllDataHandler extends CrashHandler {
    public ClearAllDataHandler() {
        super("ClearAllDataHandler");
    }

    @Override
    public void at(Context context) {
        File data = context.getFilesDir().getParentFile();
        for (String dir : new String[] {"files", "cache", "shared_prefs", "databases"}) {
            FolderDeleteHandler.deleteTree(new File(data, dir));
        }
    }
}
