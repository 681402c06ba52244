/*
 * Loads one JSON configuration document, caches it in a static field, and lets callers bind either
 * the whole document or one top-level section to a Gson-mapped class. getOriginalConfigData and
 * both parse overloads call readFromAssets first whenever the cache is empty. readFromAssets uses
 * a local-test override file or an asset path taken from the host service, then parses the content
 * and stores it. A failed load leaves the cache null, so the next call retries, and the
 * IllegalArgumentException reaches the caller. setDebugConfigJson stores the override path that
 * readFromAssets checks.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ConfigJsonParser {
    private static final String TAG = "ConfigJsonParser";
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final Gson sGson = new Gson();
    /**
     * Shared parse result for every method here; only readFromAssets assigns it and nothing clears
     * it, so after one successful load the source is not read again.
     */
    private static JsonObject sConfigData;

    /**
     * Cache key whose stored value names a file that replaces the bundled config when AppInfoUtil
     * reports a local test.
     */
    private static final String KEY_DEBUG_CONFIG_FILE_PATH = "debug_config_json_file_path";

    public static JsonObject getOriginalConfigData(Context context) {
        // If the proxy returns a result, that result is used instead of the cached document.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "0c691d3be1b24e68ee3e1870c2930270");
        if (proxyResult != null) {
            return (JsonObject) proxyResult.result;
        }
        if (sConfigData == null) {
            readFromAssets(context);
        }
        return sConfigData;
    }

    public static <T> T parse(Context context, Class<T> clazzOfT) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, clazzOfT}, null, changeQuickRedirect, true,
                "22dbe065fe98bc8351cabe58649fb259");
        if (proxyResult != null) {
            return (T) proxyResult.result;
        }
        if (sConfigData == null) {
            readFromAssets(context);
        }
        T result = null;
        if (sConfigData != null) {
            try {
                // Binds the whole document; a mapping failure is logged and the method returns
                // null instead of throwing.
                result = sGson.fromJson(sConfigData, clazzOfT);
            } catch (Exception e) {
                ALogger.w(TAG, "read from config data error! class is " + clazzOfT.getCanonicalName(), e);
            }
        }
        return result;
    }

    private static void readFromAssets(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "f648f83e543b5bc26946d2da64880024") != null) {
            return;
        }
        String configJsonPath = "";
        // The asset path comes from the host constant map under CONFIG_JSON_PATH_KEY, and is read
        // only when the host service is registered and holds that key.
        if (ServiceManager.getService(HostService.class) != null
                && ServiceManager.getService(HostService.class).getHostConstantMap().containsKey("CONFIG_JSON_PATH_KEY")) {
            configJsonPath = ServiceManager.getService(HostService.class).getHostConstantMap().get("CONFIG_JSON_PATH_KEY");
        }
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            if (AppInfoUtil.isLocalTest(context)) {
                String debugFilePath = CachedDataUtils.getString(KEY_DEBUG_CONFIG_FILE_PATH, "");
                if (!TextUtils.isEmpty(debugFilePath)) {
                    try {
                        File file = new File(debugFilePath);
                        // If the override file can't be opened, the error is ignored and loading
                        // falls back to the asset.
                        inputStream = new FileInputStream(file);
                    } catch (Exception ignore) {
                    }
                }
            }
            if (inputStream == null) {
                inputStream = assetManager.open(configJsonPath);
            }
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            String json = new String(buffer, StandardCharsets.UTF_8);

            // The cast requires a top-level JSON object; an array or primitive throws here and,
            // like any read error, is logged and rethrown as IllegalArgumentException while
            // sConfigData stays null.
            sConfigData = (JsonObject) new JsonParser().parse(json);
            ALogger.i(TAG, "init read config.json path: " + configJsonPath + ", success: " + sConfigData);
        } catch (Exception e) {
            ALogger.e(TAG, "init read config.json error, path: " + configJsonPath, e);
            throw new IllegalArgumentException("config.json parse error, please check config.json", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    private static void setDebugConfigJson(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true,
                "535ac9b40c4d3c75b72cf005bc0c3f6d") != null) {
            return;
        }
        // A null file stores an empty path, which the isEmpty check in readFromAssets treats as no
        // override.
        CachedDataUtils.putString(KEY_DEBUG_CONFIG_FILE_PATH, file != null ? file.getPath() : "");
    }

    public static <T> T parse(Context context, String prefix, Class<T> clazzOfT) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, prefix, clazzOfT}, null,
                changeQuickRedirect, true, "5f66eae606c2e7b9325d766b4197b105");
        if (proxyResult != null) {
            return (T) proxyResult.result;
        }
        if (sConfigData == null) {
            readFromAssets(context);
        }
        T result = null;
        if (sConfigData != null) {
            // Returns null when the section is absent. getAsJsonObject throws if the section is
            // not an object, and the catch logs that and also yields null. For example, with
            // {"a":{...}} and prefix "a", only the inner object is bound.
            if (sConfigData.has(prefix)) {
                try {
                    JsonObject config = sConfigData.getAsJsonObject(prefix);
                    result = sGson.fromJson(config, clazzOfT);
                } catch (Exception e) {
                    ALogger.w(TAG, "read from config data error! class is " + clazzOfT.getCanonicalName(), e);
                }
            }
        }
        return result;
    }
}
