package com.bytedance.ttgame.tob.gradle.compliance;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.galtenor.lbsdk.runtime.LaunchHelper;

public class ProcessUtils {
    /** This process's name; null when it can't be read. */
    public static String getCurProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return LaunchHelper.getProcessName(Process.myPid());
    }
}
