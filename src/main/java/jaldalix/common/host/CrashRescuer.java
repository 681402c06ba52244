/*
 * Tracks how often this process starts and crashes, and clears applied patches through
 * PatchManager.clearPatchesForCrash when that happens too often. One path counts startups within
 * crashWindowMs using timestamps kept per process in SharedPreferences; rescueIfInitTooFrequently
 * is called during initialization and records the current startup. A second path, used only in the
 * main process, persists whether a patch was applied before the remote fetch finished.
 * rescueIfCannotFetchRemote reads those flags from the previous run, counts consecutive failed
 * runs, and resets the flags for the current run.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

// 修复崩溃恢复处理类，监控崩溃频率并在必要时清理修复
public class CrashRescuer {

    /**
     * Lazily created with double-checked locking; the context passed to the first getInstance call
     * is the one kept, and later contexts are ignored.
     */
    private static volatile CrashRescuer sInstance;

    /**
     * With the defaults of 15000 ms and a threshold of 2, two recorded startups no more than 15 s
     * apart trigger a clear.
     */
    public long crashWindowMs = 15000; // 崩溃检测时间窗口，15秒内
    /**
     * Applied only when loading: a stored stamp exactly 3,600,000 ms old fails the `< HOUR` test
     * and is dropped.
     */
    private static final long HOUR = 1000 * 60 * 60; // 1小时毫秒数，用于清理过期的崩溃记录

    private static final String CRASH_TIME_KEY = "crash_time"; // SharedPreferences中存储崩溃时间的键
    private static final String CRASH_ALARM_KEY = "crash_alarm"; // SharedPreferences文件名前缀
    private static final String TIME_SEPARATOR = ";"; // 时间戳分隔符

    /**
     * Holds the startup timestamps in memory; it is loaded in the constructor, appended to on each
     * init, and trimmed when saved.
     */
    private List<Long> crashTimes;
    public int maxCrashCount = 2; // 最大崩溃次数阈值，达到此值将清理修复
    private Context mContext = null;
    private SharedPreferences prefs;

    /**
     * True only when the process name equals the package name; a null process name gives false.
     */
    private boolean mIsMainProcess = false;
    private boolean patchApplied = false;
    private boolean remoteFetched = false;
    private static final String PATCH_APPLIED_KEY = "patch_applied_before_remote_fetched";
    private static final String REMOTE_FETCHED_KEY = "remote_fetched";
    private static final String CRASH_BEFORE_FETCH_KEY = "crash_before_remote_fetched_count";
    /**
     * Count of consecutive runs that applied a patch without fetching remotely; reaching it
     * triggers a clear in rescueIfCannotFetchRemote.
     */
    private static final int MAX_CRASH_BEFORE_FETCH = 2;

    public CrashRescuer(Context context) {
        if (context == null) {
            Log.e("Frankie", "FrankieCrashRescuer constructor, context is null");
            return;
        }
        mContext = context;

        // 检测是否为主进程，修复操作主要在主进程执行
        String processName = ProcessUtils.getCurProcessName(context);
        mIsMainProcess = processName != null && processName.equals(context.getPackageName());

        Log.d("Frankie", "FrankieCrashRescuer constructor processName:" + processName + ", mIsMainProcess:" + mIsMainProcess);
        // Each process gets its own preferences file, whose name is derived from the process name
        // by Md5Utils.md5Hex, so counts from different processes never mix.
        prefs = context.getSharedPreferences(CRASH_ALARM_KEY + "_" + Md5Utils.md5Hex(processName), Context.MODE_PRIVATE);

        // 读取保存的崩溃时间戳，用于崩溃频率统计
        String timeStr = prefs.getString(CRASH_TIME_KEY, "");
        crashTimes = new ArrayList<>();

        if (timeStr != null) {
            // An empty stored value splits into a single empty element, which the isEmpty check
            // skips, so the list starts empty.
            String[] times = timeStr.split(TIME_SEPARATOR);
            long timeSectionAgo = System.currentTimeMillis();

            for (String time : times) {
                if (!TextUtils.isEmpty(time)) {
                    // Entries that fail to parse are skipped silently, so the rest of the list
                    // still loads.
                    try {
                        // 过滤超过1小时的旧崩溃记录，只保留最近的崩溃时间
                        long timestamp = Long.parseLong(time);
                        if (timeSectionAgo - timestamp < HOUR) {
                            crashTimes.add(timestamp);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    public static CrashRescuer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CrashRescuer.class) {
                if (sInstance == null) {
                    sInstance = new CrashRescuer(context);
                }
            }
        }
        return sInstance;
    }

    // 保存崩溃时间戳到SharedPreferences
    // 将崩溃时间列表转换为分号分隔的字符串格式存储
    private void saveCrashTimes() {
        String stringToSave = "";
        if (crashTimes != null && !crashTimes.isEmpty()) {
            int size = crashTimes.size();
            // Only the newest maxCrashCount entries are kept; with 3 stamps and a threshold of 2,
            // the oldest one is discarded.
            if (size > maxCrashCount) {
                crashTimes = crashTimes.subList(size - maxCrashCount, size);
            }

            StringBuilder sb = new StringBuilder();
            int len = crashTimes.size();
            for (int i = 0; i < len; i++) {
                if (crashTimes.get(i) != null) {
                    if (i != 0) {
                        sb.append(TIME_SEPARATOR);
                    }
                    sb.append(crashTimes.get(i).toString());
                }
            }
            stringToSave = sb.toString();
        }
        // An empty list stores the empty string, which clears the history.
        SharedPreferences.Editor editSave = prefs.edit();
        editSave.putString(CRASH_TIME_KEY, stringToSave);
        editSave.apply();
    }

    // 初始化过程中检查崩溃频率
    // 统计时间窗口内的崩溃次数，如果达到阈值则清理修复
    public void rescueIfInitTooFrequently() {
        long now = System.currentTimeMillis();
        long timeSectionAgo = now - crashWindowMs;
        // The current startup counts as one of the crashes, so a single earlier stamp inside the
        // window is enough to reach the default threshold of 2.
        crashTimes.add(now);
        Log.d("Frankie", "rescueIfInitTooFrequently: now=" + now + ", timeSectionAgo=" + timeSectionAgo);
        // 计算时间窗口内的崩溃次数
        int crashCount = 0;
        for (Long time : crashTimes) {
            Log.d("Frankie", "crash time: " + time);
            // Example: a stored stamp of 100000 and now=110000 give a window start of 95000, both
            // stamps count, crashCount=2, and the patches are cleared.
            if (time >= timeSectionAgo) {
                crashCount++;
            }
        }
        Log.d("Frankie", "crashCount: " + crashCount);
        // 如果崩溃次数达到阈值且不在消息进程中，则触发清理修复
        if (crashCount >= maxCrashCount && !ProcessChecker.isMessageProcess(mContext)) {
            Log.e("Frankie", "crashCount >= " + maxCrashCount + ", clearPatchForCrash");
            PatchManager.getInstance(mContext).clearPatchesForCrash();
            // Clearing the list before it is saved writes an empty history, so counting starts
            // over from zero.
            crashTimes.clear(); // 清理修复后重置崩溃计数
        }

        saveCrashTimes();
    }

    public void notifyPatchApplied() {
        // Records the flag at most once per process, and never after a remote fetch has been
        // reported.
        if (!mIsMainProcess || remoteFetched || patchApplied) {
            return;
        }
        Log.d("Frankie", "notifyPatchApplied");
        patchApplied = true;
        try {
            // commit writes synchronously, so the flag is on disk before this method returns, even
            // if the process dies soon after.
            prefs.edit().putBoolean(PATCH_APPLIED_KEY, true).commit();
        } catch (Throwable e) {
            Log.e("Frankie", "notifyPatchApplied", e);
        }
    }

    public void notifyRemoteFetched() {
        if (!mIsMainProcess || remoteFetched) {
            return;
        }
        Log.d("Frankie", "notifyRemoteFetched");
        remoteFetched = true;
        try {
            prefs.edit().putBoolean(REMOTE_FETCHED_KEY, true).apply();
        } catch (Throwable e) {
            Log.e("Frankie", "notifyRemoteFetched", e);
        }
    }

    public void rescueIfCannotFetchRemote() {
        // 仅在主进程执行
        if (!mIsMainProcess) {
            return;
        }

        boolean patchAppliedBeforeRemote = prefs.getBoolean(PATCH_APPLIED_KEY, false);
        // This local variable shadows the field and holds the previous run's persisted value, not
        // the in-memory flag.
        boolean remoteFetched = prefs.getBoolean(REMOTE_FETCHED_KEY, false);
        int crashCount = prefs.getInt(CRASH_BEFORE_FETCH_KEY, 0);

        // Trace: in run 1 a patch is applied and the process crashes before the fetch; run 2 sees
        // the flags and stores 1; that run fails the same way, and run 3 reaches 2, clears the
        // patches, and resets the count to 0.
        if (patchAppliedBeforeRemote && !remoteFetched) {
            // 修复后崩溃且远程未获取，增加崩溃计数
            crashCount++;
            Log.e("Frankie", "rescueIfCannotFetchRemote, crashBeforeRemoteFetchedCount:" + crashCount);
            if (crashCount >= MAX_CRASH_BEFORE_FETCH) {
                // 达到最大次数，清理修复
                PatchManager.getInstance(mContext).clearPatchesForCrash();
                prefs.edit().putInt(CRASH_BEFORE_FETCH_KEY, 0).apply();
                ErrorReporter.reportEvent("FrankieCrashRescuer.rescueIfCannotFetchRemote", "crashBeforeRemoteFetchedCount reach " + MAX_CRASH_BEFORE_FETCH);
            } else {
                prefs.edit().putInt(CRASH_BEFORE_FETCH_KEY, crashCount).apply();
            }
        } else {
            // A run that fetched remotely, or never applied a patch, resets the count, so only
            // consecutive failing runs add up.
            prefs.edit().putInt(CRASH_BEFORE_FETCH_KEY, 0).apply();
        }
        // 重置标记
        SharedPreferences.Editor editor = prefs.edit();
        // Clears the previous run's flags for the current run. Flags that notify calls wrote
        // earlier in this process are also wiped here, and they are not written again because the
        // in-memory guards are already set.
        editor.putBoolean(PATCH_APPLIED_KEY, false);
        editor.putBoolean(REMOTE_FETCHED_KEY, false);
        editor.apply();
    }
}
