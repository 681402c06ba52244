package com.bytedance.frankie.patch;

import com.meituan.robust.Patch;

/**
 * What a PatchRunner tells of its work: log lines, each download (0 = ready) and each apply.
 */
public interface PatchCallBack {
    void log(String msg);

    void onPatchDownloadResult(int result, Patch patch);

    void onPatchResult(boolean success, Patch patch);
}
