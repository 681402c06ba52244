/*
 * Drives the patch lifecycle for one process as a singleton. Patch lists arrive from stored
 * preferences (applyStoredPatches), from PatchFetchThread (onFetchInfos), or from callers
 * (patchWithListener). Each list is reconciled against the currently held fetchInfos: patches that
 * were dropped are reverted and their files deleted. A PatchRunner is then built to execute the
 * new list, with its callbacks fanned out to the registered FrankieListeners. Only one runner
 * works at a time: applyPatches re-queues the list on a main-looper handler every 3 s while a
 * runner is busy, and patchWithListener reports failure instead of waiting. CrashRescuer calls
 * clearPatchesForCrash to wipe the stored patch state.
 */
package jaldalix.common.host;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.FrankieListener;
import com.bytedance.frankie.patch.PatchCallBack;
import com.bytedance.frankie.so.SoPatchInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchedClassInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import osdk.okhttp3.OkHttpClient;

public class PatchManager implements PatchHandler.PatchHandlerCallback, PatchFetchThread.PatchFetchListener {
    private static final String TAG = "Frankie";
    private static final int MSG_RETRY = 1000;
    private static final int IO_TIMEOUT = 60000; // 60s
    private static final int CONNECT_TIMEOUT = 60000; // 60s
    private static volatile PatchManager mPatchManager;

    private String appId;

    /**
     * Bound to the main looper, so delayed retries run on the main thread and call back into
     * handleMsg.
     */
    private final PatchHandler mHandler;
    private Context mContext;
    /**
     * The runner from the most recent startPatch; its isRunning state gates new runs, and it stays
     * null until the first patch attempt.
     */
    private volatile PatchRunner lastPatcher = null;

    /**
     * Replaced wholesale by reconcilePatches, and marked per entry by onPatchResult; it starts
     * empty, so the first non-empty list takes the "old patches empty" path.
     */
    public List<PatchFetchInfo> fetchInfos = new ArrayList<>();
    /**
     * Passed unchanged into each PatchRunner, so it must be set before startPatch for the runner
     * to use it.
     */
    public ClassLoader classLoader;

    /**
     * Guarded by its own monitor. Every notify loop iterates while holding that lock, so a
     * listener that adds or removes listeners from inside a callback would modify the list during
     * iteration.
     */
    public final List<FrankieListener> mListeners = new ArrayList<>();

    private PatchManager(Context applicationContext) {
        this.mContext = applicationContext;
        mHandler = new PatchHandler(Looper.getMainLooper(), this);
    }

    public static PatchManager getInstance(Context context) {
        if (mPatchManager == null) {
            synchronized (PatchManager.class) {
                if (mPatchManager == null) {
                    mPatchManager = new PatchManager(context);
                }
            }
        }
        return mPatchManager;
    }

    @Override
    public void onPatchInfoResponse(String json) {
        synchronized (mListeners) {
            for (FrankieListener listener : mListeners) {
                if (listener != null) {
                    listener.onPatchInfoResponse(json);
                }
            }
        }
    }

    /**
     * Unlike applyPatches, a busy runner makes this call fail immediately with
     * onPatchExecute(false) instead of retrying later.
     */
    public synchronized void patchWithListener(List<PatchFetchInfo> fetchInfos, final PatchExecutor.PatchExecuteListener listener) {
        if (lastPatcher != null && lastPatcher.isRunning()) {
            Log.d(TAG, "patchWithListener abort, mLastPatcher already running");
            if (listener != null) {
                listener.onPatchExecute(false);
            }
            return;
        }
        Log.d(TAG, "patchWithListener start");
        startPatch(fetchInfos, listener);
    }

    public boolean setAppId(String aid) {
        if (!TextUtils.isEmpty(aid)) {
            appId = aid;
            // Runs PatchUtils.init on every successful set, not only the first one; an empty or
            // null id leaves the state untouched and returns false.
            PatchUtils.init();
            return true;
        }
        return false;
    }

    public void addFrankieListener(FrankieListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void notifyPatchSoLoad(String name) {
        synchronized (mListeners) {
            for (FrankieListener listener : mListeners) {
                if (listener != null) {
                    listener.onPatchSoLoad(name);
                }
            }
        }
    }

    public void notifySoInstall(boolean result, Patch patch, SoPatchInfo info, String targetDirPath) {
        synchronized (mListeners) {
            for (FrankieListener listener : mListeners) {
                if (listener != null) {
                    listener.onPatchSoInstall(result, patch, info, targetDirPath);
                }
            }
        }
    }

    public void notifySoAutoLoad(boolean result, String name, List<String> allLoadedSos, String message) {
        synchronized (mListeners) {
            for (FrankieListener listener : mListeners) {
                if (listener != null) {
                    listener.onPatchSoAutoLoadAfterInstall(result, name, allLoadedSos, message);
                }
            }
        }
    }

    /**
     * Wipes the saved fetch infos, the stored patch files for appId, the "patch_total" record, and
     * PatchController's state. Any exception is logged and yields false.
     */
    public boolean clearPatchesForCrash() {
        try {
            Log.e(TAG, "crashed for too many times. clearMoss now.");
            PatchUtils.clearFetchInfos(mContext);
            PatchStorage.clearAll(appId);
            PatchStorage.clearRecord(mContext, "patch_total");
            PatchController.getInstance().clear();
            return true;
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * Collects the md5 values in fetchInfos order; the array is empty until a patch list has been
     * reconciled.
     */
    public JSONArray getMd5List() {
        JSONArray md5List = new JSONArray();
        for (PatchFetchInfo info : fetchInfos) {
            md5List.put(info.getMd5());
        }
        return md5List;
    }

    public void startFetchThread() {
        {
            // Each call starts a new thread; this instance receives its results through
            // onFetchInfos and onFetchDone.
            new PatchFetchThread(this).start();
        }
    }

    public void applyStoredPatches() {
        List<PatchFetchInfo> list = PatchUtils.loadFetchInfos(mContext, Frankie.getInstance().getFrankieConfig().isMainProcess());
        if (!list.isEmpty()) {
            boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
            // In a sub-process, nothing is loaded or applied unless
            // PatchUtils.canApplyInSubProcess accepts the list.
            if (!isMainProcess && !PatchUtils.canApplyInSubProcess(list)) {
                return;
            }
            PatchController.getInstance().loadPatches(list, isMainProcess);
            applyPatches(list);
        } else {
            // An empty stored list resets PatchController and starts no runner.
            PatchController.getInstance().setPatches(null);
        }
    }

    /**
     * Compares lists using PatchFetchInfo.equals and contains. Example: old [A,B] and new [B,C]
     * are not the same list, so A is reverted and its files deleted, B's storage is kept, and
     * [B,C] is saved.
     */
    private void reconcilePatches(List<PatchFetchInfo> newPatches) {
        Set<String> patchNames = new HashSet<>();

        // 情况1: 新补丁为空，撤销所有补丁
        if (newPatches.isEmpty()) {
            Log.d(TAG, "new patches empty, invalidate all old patches");
            for (PatchFetchInfo info : fetchInfos) {
                invalidatePatch(info);
                patchNames.add(info.getName());
            }
            // Removes the patch files named in patchNames from the configured patch directory,
            // after the classes were reverted above.
            PatchStorage.deletePatches(Frankie.getInstance().getFrankieConfig().getPatchDirName(), patchNames);
            fetchInfos = newPatches;
            PatchUtils.saveFetchInfos(mContext, newPatches, Frankie.getInstance().getFrankieConfig().isMainProcess());
            return;
        }

        // 情况2: 旧补丁为空，应用所有新补丁
        if (fetchInfos.isEmpty()) {
            Log.d(TAG, "old patches empty, use all new patches");
            // With nothing held in memory yet, the "patch_total" record is cleared and the whole
            // new list is adopted and saved.
            PatchStorage.clearRecord(mContext, "patch_total");
            fetchInfos = newPatches;
            PatchUtils.saveFetchInfos(mContext, newPatches, Frankie.getInstance().getFrankieConfig().isMainProcess());
            return;
        }

        // 情况3: 新旧补丁相同，沿用旧补丁的应用状态
        if (isSamePatchList(fetchInfos, newPatches)) {
            for (PatchFetchInfo newPatch : newPatches) {
                for (PatchFetchInfo oldPatch : fetchInfos) {
                    if (newPatch.equals(oldPatch)) {
                        newPatch.isAppliedSuccess = oldPatch.isAppliedSuccess;
                        newPatch.patchedClasses = oldPatch.patchedClasses;
                    }
                }
            }
            Log.d(TAG, "old patches equals new patches");
            fetchInfos = newPatches;
            return;
        }

        // 情况4: 部分更新，撤销不在新列表中的旧补丁
        for (PatchFetchInfo oldPatch : fetchInfos) {
            if (!newPatches.contains(oldPatch)) {
                invalidatePatch(oldPatch);
                patchNames.add(oldPatch.getName());
            }
        }
        PatchStorage.deletePatches(Frankie.getInstance().getFrankieConfig().getPatchDirName(), patchNames);
        fetchInfos = newPatches;
        PatchUtils.saveFetchInfos(mContext, newPatches, Frankie.getInstance().getFrankieConfig().isMainProcess());
    }

    /**
     * Two lists match when they have the same size and every entry of list2 is in list1 by equals;
     * duplicates are not counted, so [A,A] and [A,B] do not match, but [A,B] and [A,A] do.
     */
    private boolean isSamePatchList(List<PatchFetchInfo> list1, List<PatchFetchInfo> list2) {
        if (list1.isEmpty() && list2.isEmpty()) {
            return true;
        }
        if (!list1.isEmpty() && !list2.isEmpty()) {
            if (list1.size() == list2.size()) {
                for (PatchFetchInfo info : list2) {
                    if (!list1.contains(info)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_RETRY) {
            if (msg.obj instanceof PatchMessage) {
                // Goes back through applyPatches, so if the runner is still busy, the list is
                // queued again for another 3 s and the retry repeats until the runner is free.
                applyPatches(((PatchMessage) msg.obj).fetchInfos);
            }
        }
    }

    /**
     * False before the first startPatch, and false while a runner is active; true once the latest
     * runner has finished.
     */
    public boolean isHotFixReady() {
        return fetchInfos != null && lastPatcher != null && !lastPatcher.isRunning();
    }

    @Override
    public void onFetchInfos(List<PatchFetchInfo> fetchInfos) {
        // Fetched lists take the retrying path, so a fetch that lands while a runner is busy is
        // applied later instead of being dropped.
        applyPatches(fetchInfos);
    }

    @Override
    public void onFetchDone() {}

    /**
     * A null list is ignored; an empty list is passed on and causes every held patch to be
     * reverted.
     */
    public synchronized void applyPatches(final List<PatchFetchInfo> fetchInfos) {
        if (fetchInfos == null) {
            Log.w(TAG, "start Moss, fetchInfos is null. just ignore it.");
            return;
        }

        // 检查是否有正在运行的补丁，如果有则延迟重试
        if (lastPatcher == null || !lastPatcher.isRunning()) {
            startPatch(fetchInfos, null);
        } else {
            Message message = mHandler.obtainMessage(MSG_RETRY);
            PatchMessage patchMessage = new PatchMessage();
            patchMessage.fetchInfos = fetchInfos;
            message.obj = patchMessage;
            // The message holds the list itself, not a copy, so changes made by the caller before
            // the retry fires are what get applied.
            mHandler.sendMessageDelayed(message, 3000);
        }
    }

    public void removeFrankieListener(FrankieListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Synchronized with applyPatches and patchWithListener, so reconciliation and runner creation
     * never overlap.
     */
    public synchronized void startPatch(final List<PatchFetchInfo> newFetchInfos, PatchExecutor.PatchExecuteListener listener) {
        Log.d(TAG, "start Moss, newFetchInfos=" + newFetchInfos);

        try {

            // Runs before reconcilePatches, so the comparison sees the list as prepared for this
            // process type.
            PatchUtils.prepareFetchInfos(newFetchInfos, Frankie.getInstance().getFrankieConfig().isMainProcess());

            // 协调新旧补丁，处理增量更新逻辑
            reconcilePatches(newFetchInfos);

            // 使用 PatchRunnerBuilder 模式创建补丁执行器
            lastPatcher = new PatchRunner.PatchRunnerBuilder(mContext)
                    .setFetchInfoProvider(new PatchFetchInfoProvider() {
                        @Override
                        public List<PatchFetchInfo> getFetchInfos() {
                            // Hands the runner the same list that reconcilePatches just stored, so
                            // the runner and fetchInfos share entry objects.
                            return newFetchInfos;
                        }
                    })
                    .setHttpClientProvider(new HttpClientProvider() {
                        @Override
                        protected OkHttpClient createHttpClient() {
                            // Each runner gets its own client with 60 s connect and read timeouts,
                            // and redirects followed.
                            OkHttpClient.Builder builder = new OkHttpClient.Builder();
                            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
                            builder.readTimeout(IO_TIMEOUT, TimeUnit.MILLISECONDS);
                            builder.followRedirects(true);
                            return builder.build();
                        }
                    })
                    // 设置补丁回调，用于监听补丁执行结果
                    .setPatchCallBack(new PatchCallBack() {
                        @Override
                        public void log(String msg) {
                            synchronized (mListeners) {
                                for (FrankieListener listener : mListeners) {
                                    if (listener != null) {
                                        listener.exceptionLog(msg);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPatchDownloadResult(int result, Patch patch) {
                            synchronized (mListeners) {
                                for (FrankieListener listener : mListeners) {
                                    if (listener != null) {
                                        listener.onPatchDownloadResult(result, patch);
                                    }
                                }
                            }
                        }

                        // 补丁应用结果回调，处理成功应用的补丁信息
                        @Override
                        public void onPatchResult(boolean success, Patch patch) {
                            synchronized (mListeners) {
                                for (FrankieListener listener : mListeners) {
                                    if (listener != null) {
                                        listener.onPatchResult(success, patch);
                                    }
                                }
                            }
                            // Marking happens only for a patch that reports applied success; a
                            // failed patch leaves its entry unchanged.
                            if (patch != null && patch.isAppliedSuccess()) {
                                // Reads the field, not the parameter: after reconciliation this is
                                // the same list, unless a later startPatch has replaced it.
                                List<PatchFetchInfo> patchFetchInfoList = fetchInfos;
                                if (patchFetchInfoList != null) {
                                    for (PatchFetchInfo fetchInfo : patchFetchInfoList) {
                                        // Entries are matched by md5, so every entry that shares
                                        // the patch's md5 is marked.
                                        if (fetchInfo.getMd5().equals(patch.getMd5())) {
                                            fetchInfo.isAppliedSuccess = true;
                                            fetchInfo.patchedClasses = patch.getPatchedClasses();
                                        }
                                    }
                                }
                            }
                        }
                    })
                    .setAppId(appId)
                    .setClassLoader(classLoader)
                    .build();

            // The listener is told the outcome by the runner; on the exception path below, this
            // method reports false itself.
            lastPatcher.setPatchExecuteListener(listener);
            // PatchUtils.shouldRunAsync chooses between a background start and a blocking run on
            // the caller's thread.
            if (PatchUtils.shouldRunAsync(newFetchInfos)) {
                lastPatcher.start();
                lastPatcher.setAsync(true);
            } else {
                lastPatcher.runSync();
            }

            Log.d(TAG, "start Moss success. newFetchInfos=" + newFetchInfos);
        } catch (Throwable e) {
            Log.e(TAG, "start Moss failed. newFetchInfos=" + newFetchInfos, e);
            ErrorReporter.reportException("PatchManager.patch", e);
            // Any failure while building or starting the runner is reported and turned into
            // onPatchExecute(false), so callers always receive a result.
            if (listener != null) {
                listener.onPatchExecute(false);
            }
        }
    }

    // 补丁失效方法，当补丁需要回滚时调用
    // 通过反射清理已应用的补丁类，恢复原始代码逻辑
    private void invalidatePatch(PatchFetchInfo patchFetchInfo) {
        // Reverts one patch by nulling the ChangeQuickRedirect field of each class it patched; an
        // entry that never applied has no patched classes and returns early.
        Log.d(TAG, "invalidateMoss: MossFetchInfo=" + patchFetchInfo);
        List<PatchedClassInfo> patchedClasses = patchFetchInfo.patchedClasses;
        if (PatchStorage.isEmpty(patchedClasses)) {
            Log.d(TAG, "invalidateMoss->MossedClasses==null");
            return;
        }
        for (PatchedClassInfo patchedClassInfo : patchedClasses) {
            try {
                String patchedClassName = patchedClassInfo.patchedClassName;
                // 获取补丁类信息并通过反射清理 ChangeQuickRedirect 字段
                Class oldClass = PatchExecutor.class.getClassLoader().loadClass(patchedClassName.trim());
                Field[] declaredFields = oldClass.getDeclaredFields();
                Log.d(TAG, "invalidateMoss:oldClass :" + oldClass + "     fields " + declaredFields.length);
                for (Field field : declaredFields) {
                    // Only a field of type ChangeQuickRedirect that is declared by this class
                    // itself matches, and the break stops after the first match.
                    if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName())
                            && TextUtils.equals(field.getDeclaringClass().getCanonicalName(), oldClass.getCanonicalName())) {
                        // Writes null through ReflectUtils.writeStaticField with no instance, so
                        // the field is treated as static.
                        ReflectUtils.writeStaticField(field, null);
                        Log.i(TAG, "invalidateMoss：set :" + oldClass + " changeQuickRedirectField " + field.getName() + "=null");
                        break;
                    }
                }
            } catch (Throwable t) {
                // A failure on one class is logged and the loop moves on, so the remaining classes
                // are still reverted.
                Log.e(TAG, "invalidateMoss failed! ", t);
            }
        }
    }

    /**
     * Carries a queued list in Message.obj for the MSG_RETRY path; only the enclosing class can
     * create one.
     */
    public static class PatchMessage {
        List<PatchFetchInfo> fetchInfos;

        private PatchMessage() {
        }
    }
}
