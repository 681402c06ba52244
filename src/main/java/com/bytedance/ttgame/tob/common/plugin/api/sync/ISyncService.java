package com.bytedance.ttgame.tob.common.plugin.api.sync;

import android.content.Context;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;

import jaldalix.android.support.annotation.NonNull;

/**
 * As an ILifecycleService it can receive events from ServiceManager.dispatchLifecycle. Data
 * listeners are keyed by an integer type, and unregistering needs the same type and listener. The
 * login timestamp is passed as a string.
 */
public interface ISyncService extends ILifecycleService {
    /**
     * Init.
     *
     * @param context the context
     */
    void initActively(@NonNull Context context);

    /**
     * Login.
     *
     * @param openId      the open id
     * @param token       the token
     * @param timeStampMs the time stamp ms
     */
    void login(String openId, String token, String timeStampMs);

    /**
     * Logout.
     */
    void logout();

    /**
     * Sets token expired listener.
     *
     * @param listener the listener
     */
    void setTokenExpiredListener(ITokenExpiredListener listener);

    /**
     * Register sync data listener.
     *
     * @param type     the type
     * @param listener the listener
     */
    void registerSyncDataListener(int type, SyncDataListener listener);

    /**
     * Unregister sync data listener.
     *
     * @param type     the type
     * @param listener the listener
     */
    void unregisterSyncDataListener(int type, SyncDataListener listener);
}
