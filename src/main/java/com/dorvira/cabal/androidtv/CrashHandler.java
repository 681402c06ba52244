/*
 * Installs a process-wide handler for uncaught exceptions. The handler writes one key=value text
 * dump per crash into a "crash_pending" folder under the app's files directory. It then passes the
 * exception on to the default handler that was in place before, or kills the process if there was
 * none. install must run once with a Context before any dump can be written; later calls return at
 * once. handleCrash is the entry the handler calls, writeDumpSafe builds the file name and
 * content, and sanitize keeps every value on its own line.
 */
package com.dorvira.cabal.androidtv;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.UUID;

public final class CrashHandler {
    private static final String PENDING_DIR_NAME = "crash_pending";
    private static final String TAG = "CrashHandler";
    /**
     * Checked and set under the class lock in install, so a second call, even from another thread,
     * sees true and returns without chaining a second handler onto the first.
     */
    private static volatile boolean installed = false;

    private CrashHandler() {
    }

    /**
     * Package-visible entry called by the installed handler, which absorbs any failure here so the
     * crash still reaches the previous handler.
     */
    static void handleCrash(File outDir, Thread t, Throwable e) {
        writeDumpSafe(outDir, t, e);
    }

    public static synchronized void install(Context context) {
        if (installed) {
            return;
        }
        installed = true;
        // A null context leaves dir null; the handler still chains to the previous one, but
        // writeDumpSafe then writes nothing.
        Context appContext = context != null ? context.getApplicationContext() : null;
        File filesDir = appContext != null ? appContext.getFilesDir() : null;
        File pendingDir = null;
        if (filesDir != null) {
            pendingDir = new File(filesDir, PENDING_DIR_NAME);
        }
        if (pendingDir != null && !pendingDir.exists()) {
            pendingDir.mkdirs();
        }
        final File dir = pendingDir;
        // Captured before replacing it, so crashes keep flowing to the old default handler after
        // the dump is written.
        final Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // The dump is written before delegating, because the previous handler may end the
                // process and leave no chance to write.
                try {
                    CrashHandler.handleCrash(dir, t, e);
                } catch (Throwable ignored) {
                }
                if (prev != null) {
                    try {
                        prev.uncaughtException(t, e);
                    } catch (Throwable ignored) {
                    }
                } else {
                    // With no previous handler the process ends itself here, so the crashed thread
                    // never returns to normal flow.
                    Process.killProcess(Process.myPid());
                    System.exit(10);
                }
            }
        });
        Log.i(TAG, "installed");
    }

    // Replaces characters that would break the key=value line format of the dump.
    private static String sanitize(String s) {
        // Null becomes empty, so a missing Build field yields e.g. "device_model=". Example:
        // "a=b\nc" comes back as "a b c".
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n' || c == '\r' || c == '=') {
                sb.append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void writeDumpSafe(File dir, Thread t, Throwable e) {
        // Writes only if the folder exists or can be created again, since it may have been removed
        // after install; otherwise the crash passes through with no dump.
        if (dir != null && (dir.exists() || dir.mkdirs())) {
            long ts = System.currentTimeMillis() / 1000;
            int pid = Process.myPid();
            // A null thread is recorded as tid 0; a long thread id is cut down to int.
            int tid = t != null ? (int) t.getId() : 0;
            // The name joins seconds since the epoch, pid, tid and 8 random UUID characters, e.g.
            // "<seconds>_1234_2_ab12cd34.crash", so two crashes in the same second on the same
            // thread get different files.
            String name = ts + "_" + pid + "_" + tid + "_" + UUID.randomUUID().toString().substring(0, 8) + ".crash";
            File out = new File(dir, name);
            FileOutputStream w = null;
            try {
                w = new FileOutputStream(out);
                StringBuilder sb = new StringBuilder(4096);
                sb.append("logtype=WCLOG_CM_RPT\n");
                sb.append("signal=JavaUncaught\n");
                sb.append("signo=0\n");
                sb.append("si_code=0\n");
                sb.append("fault_addr=0x0\n");
                sb.append("tid=").append(tid).append('\n');
                sb.append("pid=").append(pid).append('\n');
                if (t != null) {
                    sb.append("tname=").append(sanitize(t.getName())).append('\n');
                }
                sb.append("abi=").append(sanitize(Build.CPU_ABI)).append('\n');
                sb.append("build=java\n");
                sb.append("os_api=").append(Build.VERSION.SDK_INT).append('\n');
                sb.append("os_release=").append(sanitize(Build.VERSION.RELEASE)).append('\n');
                sb.append("device_model=").append(sanitize(Build.MODEL)).append('\n');
                if (e != null) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    String stk = sw.toString();
                    // Caps the trace at 4000 characters; sanitize then turns its newlines into
                    // spaces, so the whole trace fits on the single java_stack line.
                    if (stk.length() > 4000) {
                        stk = stk.substring(0, 4000);
                    }
                    sb.append("java_stack=").append(sanitize(stk)).append('\n');
                    sb.append("exception=").append(sanitize(e.getClass().getName())).append('\n');
                }
                w.write(sb.toString().getBytes("UTF-8"));
                w.flush();
                // Forces the bytes to storage before the process is killed, so the dump outlives
                // the process.
                w.getFD().sync();
                try {
                    w.close();
                } catch (Throwable ignored) {
                }
            } catch (Throwable ignored) {
                if (w != null) {
                    try {
                        w.close();
                    } catch (Throwable ignoredClose) {
                    }
                }
            }
        }
    }
}
