/*
 * Builds a Robust Patch for each entry of the provider's list, makes sure the entry's file is at
 * its localPath with the expected md5, and hands the patch to PatchExecutor with the configured
 * class loader. Entries already marked as applied are only counted. Each step is reported to the
 * PatchCallBack as a download result, a patch result or a log line. Afterwards the applied count
 * is stored under "patch_total", and the execute listener, if set, learns whether every entry
 * ended applied. start() does this work on the frankie-patch thread, and runSync() does it on the
 * caller's thread.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.frankie.patch.PatchCallBack;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import osdk.okhttp3.Request;
import osdk.okhttp3.Response;

/**
 * Applies a patch list once: each patch not yet applied is downloaded unless its file is there
 * with the right md5, checked by md5 and run by Robust. Runs on its own thread or on the caller's.
 */
public class PatchRunner extends Thread {
    /**
     * These are the results passed to onPatchDownloadResult. A file already present with the right
     * md5 also counts as DOWNLOAD_OK.
     */
    public static final int DOWNLOAD_OK = 0;
    public static final int DOWNLOAD_FAILED = 1;
    public static final int DOWNLOAD_MD5_MISMATCH = 2;

    private final Context context;
    private final PatchFetchInfoProvider fetchInfoProvider;
    private final HttpClientProvider httpClientProvider;
    private final PatchCallBack callBack;
    private final String appId;
    private final ClassLoader classLoader;
    /**
     * Volatile, so isRunning() on another thread sees the flag that start() or runSync() sets and
     * that the end of the run clears.
     */
    private volatile boolean running;
    /**
     * Only changes the log line in runSync(), where it is read once at the start, so set it before
     * the run begins.
     */
    private volatile boolean async;
    private PatchExecutor.PatchExecuteListener listener;

    private PatchRunner(PatchRunnerBuilder builder) {
        super("frankie-patch");
        context = builder.context;
        fetchInfoProvider = builder.fetchInfoProvider;
        httpClientProvider = builder.httpClientProvider;
        callBack = builder.callBack;
        appId = builder.appId;
        classLoader = builder.classLoader;
    }

    public boolean isRunning() {
        return running;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setPatchExecuteListener(PatchExecutor.PatchExecuteListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void start() {
        // Set before the thread starts, so isRunning() is already true when start() returns,
        // before run() has begun.
        running = true;
        super.start();
    }

    @Override
    public void run() {
        runSync();
    }

    public void runSync() {
        running = true;
        // Stays true for an empty list, so the listener gets true when there is nothing to apply.
        boolean allApplied = true;
        int applied = 0;
        try {
            List<PatchFetchInfo> infos = fetchInfoProvider.getFetchInfos();
            callBack.log("app " + appId + ": " + infos.size() + " patches" + (async ? ", async" : ""));
            for (PatchFetchInfo info : infos) {
                // Entries already applied are counted but not downloaded or applied again, so
                // running the same list twice does not repeat work.
                if (info.isAppliedSuccess) {
                    applied++;
                    continue;
                }
                Patch patch = new Patch();
                patch.setName(info.getName());
                patch.setMd5(info.getMd5());
                patch.setLocalPath(info.localPath);
                // Only a missing file or one with a different md5 is downloaded; a file whose md5
                // matches is reused without any network call.
                int download = ready(info) ? DOWNLOAD_OK : download(info);
                callBack.onPatchDownloadResult(download, patch);
                // The executor is called only when the file is ready; any other download result
                // counts as a failed patch.
                boolean success = download == DOWNLOAD_OK && PatchExecutor.patch(patch, classLoader);
                callBack.onPatchResult(success, patch);
                if (success) {
                    applied++;
                } else {
                    allApplied = false;
                }
            }
            // Stores skipped plus newly applied entries. Example: three entries, one already
            // applied and one applied now, store 2. This line is not reached when an exception
            // ends the loop.
            PatchStorage.record(context, "patch_total", applied);
        } catch (Throwable t) {
            callBack.log("patch run failed: " + t);
            allApplied = false;
        } finally {
            // Cleared before the listener is called, so the listener sees the runner as finished.
            running = false;
            if (listener != null) {
                listener.onPatchExecute(allApplied);
            }
        }
    }

    private boolean ready(PatchFetchInfo info) {
        try {
            File file = new File(info.localPath);
            // Compares without regard to case against the lower-case hex from Md5Utils. Any
            // exception, such as a null localPath or a read error, counts as not ready.
            return file.isFile() && Md5Utils.md5Hex(file).equalsIgnoreCase(info.getMd5());
        } catch (Exception e) {
            return false;
        }
    }

    private int download(PatchFetchInfo info) {
        File file = new File(info.localPath);
        Request request = new Request.Builder().url(info.getUrl()).build();
        try (Response response = httpClientProvider.getHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                callBack.log("download " + info + " failed: " + response.code());
                return DOWNLOAD_FAILED;
            }
            // Writes over whatever file is at localPath, in 8 KB chunks.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            callBack.log("download " + info + " failed: " + e);
            return DOWNLOAD_FAILED;
        }
        // The written file is hashed again. On a mismatch it is deleted, so the next run downloads
        // it afresh instead of reusing a bad copy.
        if (!ready(info)) {
            file.delete();
            callBack.log("download " + info + ": md5 mismatch");
            return DOWNLOAD_MD5_MISMATCH;
        }
        return DOWNLOAD_OK;
    }

    /**
     * build() checks none of these fields, so every one the run uses must be set before building.
     */
    public static class PatchRunnerBuilder {
        private final Context context;
        private PatchFetchInfoProvider fetchInfoProvider;
        private HttpClientProvider httpClientProvider;
        private PatchCallBack callBack;
        private String appId;
        private ClassLoader classLoader;

        public PatchRunnerBuilder(Context context) {
            this.context = context;
        }

        public PatchRunnerBuilder setFetchInfoProvider(PatchFetchInfoProvider provider) {
            fetchInfoProvider = provider;
            return this;
        }

        public PatchRunnerBuilder setHttpClientProvider(HttpClientProvider provider) {
            httpClientProvider = provider;
            return this;
        }

        public PatchRunnerBuilder setPatchCallBack(PatchCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public PatchRunnerBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public PatchRunnerBuilder setClassLoader(ClassLoader classLoader) {
            this.classLoader = classLoader;
            return this;
        }

        public PatchRunner build() {
            return new PatchRunner(this);
        }
    }
}
