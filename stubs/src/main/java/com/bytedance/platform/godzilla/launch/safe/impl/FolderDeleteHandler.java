// Stand-in for the Godzilla crash-protection SDK (closed, not served), in plain Java: no native
// hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.impl;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;

import java.io.File;

/** Deletes a folder, given absolute or under the app's files folder. */
public class FolderDeleteHandler extends CrashHandler {
    public final String target;

    public FolderDeleteHandler(String target) {
        super("FolderDeleteHandler");
        this.target = target;
    }

    @Override
    public void at(Context context) {
        deleteTree(resolve(context, target));
    }

    static File resolve(Context context, String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(context.getFilesDir(), path);
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
