/*
 * Hears an init outcome: success, or an error code and message.
 */
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMessage);
}
