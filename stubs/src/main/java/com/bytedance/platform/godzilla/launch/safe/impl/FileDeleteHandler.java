// Stand-in for the Godzilla crash-protection SDK (closed, not served), in plain Java: no native
// hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

/** Deletes a file, given absolute or under the app's files folder. */
public class FileDeleteHandler extends CrashHandler {
    public final String target;

    public FileDeleteHandler(String target) {
        super("FileDeleteHandler");
        this.target = target;
    }

    @Override
    public void at(Context context) {
        FolderDeleteHandler.resolve(context, target).delete();
    }
}
