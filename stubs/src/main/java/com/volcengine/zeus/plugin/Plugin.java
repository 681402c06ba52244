// Stand-in for the Zeus plugin framework (closed, not served): a loaded plugin's resources and
// class loader.
package com.volcengine.zeus.plugin;

import android.content.res.Resources;

public class Plugin {
    public Resources mResources;
    public ClassLoader mClassLoader;

    public boolean isLoaded() {
        return mClassLoader != null;
    }
}
