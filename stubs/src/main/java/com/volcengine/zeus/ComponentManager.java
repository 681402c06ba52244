// Stand-in for the Zeus plugin framework (closed, not served): with no plugin loaded, an activity
// starts from the host.
package com.volcengine.zeus;

import android.content.Context;
import android.content.Intent;

public class ComponentManager {
    public static void startActivity(Context context, Intent intent, String pluginPackageName) {
        context.startActivity(intent);
    }
}
