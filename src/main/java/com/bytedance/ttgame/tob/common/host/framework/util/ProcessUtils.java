package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;

public class ProcessUtils {
    /** The main process carries the package's own name. */
    public static boolean isInMainProcess(Context context) {
        return context.getPackageName().equals(
                com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context));
    }
}
