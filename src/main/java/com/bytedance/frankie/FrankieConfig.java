package com.bytedance.frankie;

import android.content.Context;

/**
 * Where patches live (a folder and a preferences file of this name), whether this is the main
 * process, and the address of the remote patch list.
 */
public class FrankieConfig {
    private final Context context;
    private final String patchDirName;
    private final boolean mainProcess;
    private final String patchListUrl;

    public FrankieConfig(Context context, String patchDirName, boolean mainProcess, String patchListUrl) {
        this.context = context.getApplicationContext();
        this.patchDirName = patchDirName;
        this.mainProcess = mainProcess;
        this.patchListUrl = patchListUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getPatchDirName() {
        return patchDirName;
    }

    public boolean isMainProcess() {
        return mainProcess;
    }

    public String getPatchListUrl() {
        return patchListUrl;
    }
}
