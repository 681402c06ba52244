// Stand-in for the Zeus plugin framework (closed, not served). Plugins here are jars named
// "<package>.jar" in the app's files folder "zeus_plugins": init loads each through its own class
// loader (the host's resources stand in for the plugin's, which can't be built here) and tells the
// state listeners; it downloads nothing, and keeps which plugin downloads are allowed.
package com.volcengine.zeus;

import android.app.Application;

import com.volcengine.zeus.log.IZeusLogger;
import com.volcengine.zeus.plugin.Plugin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Zeus {
    public static final int EVENT_DOWNLOAD_START = 1;
    public static final int EVENT_DOWNLOAD_PROGRESS = 2;
    public static final int EVENT_DOWNLOAD_FAILED = 3;
    public static final int EVENT_INSTALL_SUCCESS = 4;
    public static final int EVENT_LOAD_SUCCESS = 5;

    public static final Map<String, Boolean> allowDownload = new HashMap<>();
    private static final Map<String, Plugin> plugins = new ConcurrentHashMap<>();
    private static final List<ZeusPluginStateListener> listeners = new ArrayList<>();
    private static IZeusLogger logger;
    private static volatile boolean init;

    public static synchronized void init(Application application) {
        File[] jars = new File(application.getFilesDir(), "zeus_plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            for (File jar : jars) {
                String packageName = jar.getName().substring(0, jar.getName().length() - ".jar".length());
                try {
                    Plugin plugin = new Plugin();
                    plugin.mClassLoader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Zeus.class.getClassLoader());
                    plugin.mResources = application.getResources();
                    plugins.put(packageName, plugin);
                    log("loaded " + packageName);
                    notifyState(packageName, EVENT_LOAD_SUCCESS, plugin);
                } catch (Exception e) {
                    log("load " + packageName + " failed: " + e);
                }
            }
        }
        init = true;
    }

    public static boolean hasInit() {
        return init;
    }

    public static Plugin getPlugin(String packageName) {
        return packageName == null ? null : plugins.get(packageName);
    }

    public static Map<String, Plugin> getPlugins() {
        return plugins;
    }

    public static void setAllowDownloadPlugin(String packageName, int version, boolean allow) {
        allowDownload.put(packageName + ":" + version, allow);
    }

    public static synchronized void registerPluginStateListener(ZeusPluginStateListener listener) {
        listeners.add(listener);
    }

    public static void setLogger(IZeusLogger zeusLogger) {
        logger = zeusLogger;
    }

    /** Tells the listeners of a plugin's state, as the framework's download and install steps do. */
    public static void notifyState(String packageName, int eventType, Object... params) {
        List<ZeusPluginStateListener> current;
        synchronized (Zeus.class) {
            current = new ArrayList<>(listeners);
        }
        for (ZeusPluginStateListener listener : current) {
            listener.onStateChangeOnCurThread(packageName, eventType, params);
        }
    }

    static void log(String msg) {
        if (logger != null) {
            logger.i("Zeus", msg);
        }
    }
}
