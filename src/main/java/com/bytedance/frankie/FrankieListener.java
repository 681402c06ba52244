/*
 * Receives the hot-patch framework's events: log lines, download and apply results, the raw patch
 * info JSON, and native library install and load. Every method has an empty default, so
 * implementers override only what they need.
 */
package com.bytedance.frankie;

import com.bytedance.frankie.so.SoPatchInfo;
import com.meituan.robust.Patch;

import java.util.List;

/**
 * Hears the hot-patch events; each is optional.
 */
public interface FrankieListener {
    default void exceptionLog(String msg) {
    }

    default void onPatchDownloadResult(int result, Patch patch) {
    }

    default void onPatchResult(boolean success, Patch patch) {
    }

    default void onPatchInfoResponse(String json) {
    }

    default void onPatchSoLoad(String name) {
    }

    default void onPatchSoInstall(boolean result, Patch patch, SoPatchInfo info, String targetDirPath) {
    }

    default void onPatchSoAutoLoadAfterInstall(boolean result, String name, List<String> allLoadedSos, String message) {
    }
}
