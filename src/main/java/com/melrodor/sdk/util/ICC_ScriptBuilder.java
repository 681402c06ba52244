package com.melrodor.sdk.util;

import org.json.JSONObject;

/**
 * Builds the scripts that raise an event in the passport page: a CustomEvent named type on window,
 * with content as its detail.
 */
public class ICC_ScriptBuilder {
    private static final String EVENT_FORMAT = "window.dispatchEvent(new CustomEvent(%s, {detail: %s}));";

    public static String dispatchEvent(String type, JSONObject content) {
        return String.format(EVENT_FORMAT, JSONObject.quote(type), content == null ? "null" : content.toString());
    }

    /** content is a JavaScript value as text, such as true or false. */
    public static String dispatchEvent(String type, String content) {
        return String.format(EVENT_FORMAT, JSONObject.quote(type), content == null ? "null" : content);
    }
}
