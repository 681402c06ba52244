package com.bytedance.ttgame.tob.optional.debug.impl;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/** The optional debug plugin's service, as DebugUtils reads it; the plugin is not part of the app. */
public interface IDebugService extends IService {
    boolean isDebug(Context context);

    boolean isBoeOpen(Context context);

    boolean isPpeOpen(Context context);

    boolean isMockDeviceInfo(Context context);

    String getBoeHeader(Context context);

    String getPpeHeader(Context context);

    String getEnv(Context context);

    void healthDebug(JSONObject data);
}
