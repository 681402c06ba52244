// Stand-in for the Zeus plugin framework (closed, not served): no plugins are loaded here; it
// keeps which plugin downloads are allowed.
package com.volcengine.zeus;

import java.util.HashMap;
import java.util.Map;

public class Zeus {
    public static final Map<String, Boolean> allowDownload = new HashMap<>();

    public static void setAllowDownloadPlugin(String packageName, int version, boolean allow) {
        allowDownload.put(packageName + ":" + version, allow);
    }
}
