// Stand-in for the Zeus plugin framework (closed, not served): it has loaded no plugins; it keeps
// which plugin downloads are allowed.
package com.volcengine.zeus;

import com.volcengine.zeus.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

public class Zeus {
    public static final Map<String, Boolean> allowDownload = new HashMap<>();
    private static final Map<String, Plugin> plugins = new HashMap<>();

    public static boolean hasInit() {
        return false;
    }

    public static Plugin getPlugin(String packageName) {
        return plugins.get(packageName);
    }

    public static Map<String, Plugin> getPlugins() {
        return plugins;
    }

    public static void setAllowDownloadPlugin(String packageName, int version, boolean allow) {
        allowDownload.put(packageName + ":" + version, allow);
    }
}
