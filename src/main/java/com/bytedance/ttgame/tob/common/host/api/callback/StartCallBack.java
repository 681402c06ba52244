/*
 * Hears a start outcome: success, or an error code and message.
 */
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface StartCallBack {
    void onSuccess();

    void onFailed(int errorCode, String errorMessage);
}
