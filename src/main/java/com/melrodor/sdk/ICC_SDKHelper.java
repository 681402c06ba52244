/*
 * Every callback has an empty body, so a subclass overrides just what it handles. Login, pay,
 * logout and exit each get cancel, success and fail; ready and init carry a code.
 */
package com.melrodor.sdk;

/**
 * Listener for SDK results, registered with ICC_SDKHelpers.addHelper. Override the results the
 * game needs; the others do nothing.
 */
public abstract class ICC_SDKHelper {
    public void onReady(int code, String json) {
    }

    public void onInit(int code, String json) {
    }

    public void onLoginCancel(String json) {
    }

    public void onLoginSuccess(String token, String json) {
    }

    /**
     * Fail callbacks carry a message and an int code before the raw json.
     */
    public void onLoginFail(String message, int code, String json) {
    }

    public void onPayCancel(String json) {
    }

    public void onPaySuccess(String tradeNo, String outTradeNo, String json) {
    }

    public void onPayFail(String message, int code, String json) {
    }

    public void onLogoutCancel(String json) {
    }

    public void onLogoutSuccess(String json) {
    }

    public void onLogoutFail(String message, int code, String json) {
    }

    public void onExitCancel(String json) {
    }

    public void onExitSuccess(String json) {
    }

    public void onExitFail(String message, int code, String json) {
    }
}
