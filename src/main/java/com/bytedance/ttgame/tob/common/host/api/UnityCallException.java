package com.bytedance.ttgame.tob.common.host.api;

/**
 * A failed call from Unity through GBUnityBridge, with the code that says why.
 */
public class UnityCallException extends RuntimeException {
    private final int code;

    public UnityCallException(int code, String message) {
        this(code, message, null);
    }

    public UnityCallException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
