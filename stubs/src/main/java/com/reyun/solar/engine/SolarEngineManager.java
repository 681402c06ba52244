// Stand-in for the SolarEngine analytics SDK (not served): keeps the key it was started with and
// reports the init result the way the SDK's callback does.
package com.reyun.solar.engine;

import android.content.Context;

public class SolarEngineManager {
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();
    private String preInitKey;
    private boolean initialized;

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context, String appKey) {
        preInitKey = appKey;
    }

    /** Codes as the SDK's: 0 ok, 101 no preInit with this key, 103 null context, 105 already done. */
    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        int code;
        if (context == null) {
            code = 103;
        } else if (appKey == null || !appKey.equals(preInitKey)) {
            code = 101;
        } else if (initialized) {
            code = 105;
        } else {
            initialized = true;
            code = 0;
        }
        if (callback != null) {
            callback.onInitializationCompleted(code);
        }
    }
}
