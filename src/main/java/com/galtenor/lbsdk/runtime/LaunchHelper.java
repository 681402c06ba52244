/*
 * Answers runtime questions about how the current process was launched. It reads a process name
 * from /proc, and it reads the system properties lb.vm.version and lb.vm.launchMode to decide the
 * plugin-VM and "MA" modes. showPrivacyToast posts a long toast when certain intents arrive before
 * LebianSdk reports privacy as checked.
 */
package com.galtenor.lbsdk.runtime;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.galtenor.lbsdk.LebianSdk;
import com.galtenor.lbsdk.log.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;

public class LaunchHelper {
    private static final String logTag = "b";

    /**
     * Returns the process name from /proc, or null when it cannot be read or is empty.
     */
    public static final String getProcessName(int pid) {
        return readCmdline(pid);
    }

    private static String readCmdline(int pid) {
        String cmdline = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] b = new byte[256];
            int i = 0;
            int ch;
            // cmdline arguments are NUL-separated, so reading stops at the first zero byte or at
            // end of stream, capped at 256 bytes; for example, "com.x:remote\0arg" yields
            // "com.x:remote".
            while ((ch = in.read()) > 0 && i < b.length) {
                b[i++] = (byte) ch;
            }
            // An empty file leaves i at 0, so null is returned.
            if (i > 0) {
                cmdline = new String(b, 0, i, "UTF-8");
            }
        } catch (Throwable e) {
            // Failures, such as a pid with no /proc entry, are logged and leave the result null.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return cmdline;
    }

    public static boolean isPluginVm() {
        String strVmVersion = System.getProperty("lb.vm.version");
        // An absent property becomes -1; a non-numeric one makes parseInt throw out of this
        // method.
        int vmVersion = (strVmVersion != null) ? Integer.parseInt(strVmVersion) : -1;
        String launchMode = getLaunchMode();
        // With a positive version, the launch mode alone decides and the class probe below is
        // skipped.
        if (vmVersion > 0) {
            // an unset launch mode counts as "HU"
            return "HU".equals(launchMode) || launchMode == null;
        }

        // Without a positive version, the result depends only on whether this proxy class can be
        // loaded.
        try {
            Class.forName("com.galtenor.kxqp.platform.gameplugin.ApplicationProxy");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMaLaunchMode() {
        String strVmVersion = System.getProperty("lb.vm.version");
        int vmVersion = (strVmVersion != null) ? Integer.parseInt(strVmVersion) : -1;
        String launchMode = getLaunchMode();
        LogUtil.log(logTag, "lb.vm.version %d, launchMode: %s", vmVersion, launchMode);
        if (vmVersion > 0) {
            // Only a positive version with the mode exactly "MA" gives true; for example, version
            // 2 with no mode gives false here but true in isPluginVm.
            return "MA".equals(launchMode);
        }
        return false;
    }

    /**
     * Returns true only when it posted a toast; it does nothing if isSenderTraceBackNull is set or
     * privacy is already checked.
     */
    public static boolean showPrivacyToast(final Context context, Intent intent, boolean isSenderTraceBackNull) {
        if (isSenderTraceBackNull || LebianSdk.isPrivacyChecked()) {
            return false;
        }

        // Empty defaults let contains() run when the intent has no action or component; an empty
        // action matches none of the listed entries.
        String action = "";
        String className = "";
        if (intent.getAction() != null) {
            action = intent.getAction();
        }

        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        }

        String[] keyAction = {"com.galtenor.open.action.gameverchk", "com.galtenor.open.action.apkverchk", "com.galtenor.open.action.dmchk", "com.galtenor.open.action.fw", "com.galtenor.open.action.bwbxdla", "com.galtenor.open.NEXT_CHAPTER", "com.galtenor.open.action.PLAT_DO", "com.galtenor.lbsdk.action.BGService", "com.galtenor.open.action.startAssistActivity", "com.galtenor.open.action.startNextChapter", "com.galtenor.open.action.startPromptActivity"};
        for (int i = 0; i < keyAction.length; i++) {
            // Matching uses contains, so an action that merely includes a listed string also
            // triggers; the first match posts and returns.
            if (action.contains(keyAction[i])) {
                // The no-argument Handler binds to the calling thread's Looper, so the caller
                // needs one; the toast is shown later on that thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "当前未调用隐私接口LebianSdk.setPrivacyChecked,sdk功能不完整", Toast.LENGTH_LONG).show();
                    }
                });
                return true;
            }
        }

        // Checked after the actions, so a component whose class name contains "BGService" triggers
        // even with an unlisted action.
        if (className.contains("BGService")) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "当前未调用隐私接口LebianSdk.setPrivacyChecked,sdk功能不完整", Toast.LENGTH_LONG).show();
                }
            });
            return true;
        }
        return false;
    }

    public static String getLaunchMode() {
        // Null when the property is unset.
        return System.getProperty("lb.vm.launchMode");
    }
}
