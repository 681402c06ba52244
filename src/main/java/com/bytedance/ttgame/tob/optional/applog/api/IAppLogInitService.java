/*
 * Lifecycle service contract for app-log setup: init from an Activity with a completion callback,
 * then access to a non-null event handler and a way to set extra header fields.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

import jaldalix.android.support.annotation.NonNull;

import java.util.HashMap;

public interface IAppLogInitService extends ILifecycleService {
    /**
     * A failed package lookup surfaces as a checked NameNotFoundException that callers must
     * handle.
     */
    void init(Activity activity, InitCallback callback) throws PackageManager.NameNotFoundException;

    @NonNull
    IAppLogEventHandler getAppLogEventHandler();

    void setHeaderInfoAllTimes(@NonNull HashMap<String, Object> additionalHeaders);
    
}
