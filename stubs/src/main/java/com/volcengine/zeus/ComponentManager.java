// Stand-in for the Zeus plugin framework (closed, not served): an intent handed to a plugin starts
// from the host when its activity is a class of that plugin, loaded through the plugin's own class
// loader; any other (the plugin not loaded, or an activity not the plugin's) is logged with the
// plugin's name, and nothing starts.
package com.volcengine.zeus;

import android.content.Context;
import android.content.Intent;

import com.volcengine.zeus.plugin.Plugin;

public class ComponentManager {
    public static void startActivity(Context context, Intent intent, String pluginPackageName) {
        Plugin plugin = Zeus.getPlugin(pluginPackageName);
        if (plugin != null && plugin.isLoaded() && intent.getComponent() != null) {
            try {
                if (plugin.mClassLoader.loadClass(intent.getComponent().getClassName()).getClassLoader() == plugin.mClassLoader) {
                    context.startActivity(intent);
                    return;
                }
            } catch (ClassNotFoundException e) {
                // not the plugin's
            }
        }
        Zeus.log("plugin " + pluginPackageName + " has no activity for " + intent.toUri(0) + ": nothing starts");
    }
}
