package com.bytedance.ttgame.tob.gradle.compliance;

import android.content.Context;

import jaldalix.common.host.ProcessInfo;

public class ProcessUtils {
    /** This process's name; null when it can't be read. */
    public static String getCurProcessName(Context context) {
        return ProcessInfo.getProcessName();
    }
}
