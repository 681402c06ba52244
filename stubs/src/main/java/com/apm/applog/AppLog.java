// Stand-in for the APM SDK's own AppLog (closed, not served): one per APM app id, with the device
// id it was given at its first use.
package com.apm.applog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppLog {
    private static final Map<String, AppLog> instances = new HashMap<>();
    public static boolean gaIdEnabled = true;
    private final String did = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);

    public static synchronized AppLog getInstance(String aid) {
        return instances.computeIfAbsent(aid, key -> new AppLog());
    }

    public static void setGAIdEnabled(boolean enabled) {
        gaIdEnabled = enabled;
    }

    public String getDid() {
        return did;
    }
}
