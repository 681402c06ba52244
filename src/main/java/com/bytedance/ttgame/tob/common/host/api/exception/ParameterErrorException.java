/*
 * Unchecked exception for parameter errors that can carry an optional JSON object of extra details
 * along with the message and cause.
 */
package com.bytedance.ttgame.tob.common.host.api.exception;

import com.meituan.robust.ChangeQuickRedirect;

import jaldalix.android.support.annotation.Nullable;

import org.json.JSONObject;

public class ParameterErrorException extends RuntimeException {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null unless the four-argument constructor supplies it, which is why the getter is
     * marked nullable.
     */
    private JSONObject extraInfo = null;

    @Nullable
    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public ParameterErrorException() {
    }

    public ParameterErrorException(String msg) {
        super(msg);
    }

    public ParameterErrorException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public ParameterErrorException(String msg, Throwable cause, JSONObject extraInfo) {
        super(msg, cause);
        this.extraInfo = extraInfo;
    }
}
