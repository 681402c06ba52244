package com.melrodor.sdk;

/**
 * Receives the passport page's answer to one SDK call, as JSON with sdk_result and its fields.
 */
public interface ICC_Callback {
    void result(String json);
}
