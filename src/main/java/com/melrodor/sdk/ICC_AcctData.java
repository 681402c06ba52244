package com.melrodor.sdk;

import org.json.JSONObject;

/**
 * The game's account data (role, server, level, ...) that putAcctData hands to the passport page.
 */
public class ICC_AcctData {
    protected final JSONObject data;

    public ICC_AcctData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getJSONObject() {
        return data;
    }
}
