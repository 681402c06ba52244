/*
 * Exposes classes and service modules from loaded Zeus plugins to the host's ServiceExtension
 * lookup. getModules merges the asset entries under "jaldalix_services" from every loaded plugin
 * that has resources. loadClass tries each loaded plugin's class loader in turn and returns the
 * first class found. Both methods return null until Zeus has initialised or when the helper
 * returns no plugin map, and a failure in one plugin is logged and skipped so the rest are still
 * scanned.
 */
package com.bytedance.ttgame.tob.framework.service.extension.zeus;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;

import jaldalix.common.host.ServiceExtension;
import jaldalix.common.host.ZeusPluginHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ZeusExtension implements ServiceExtension {
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String TAG = "ZeusExtension";

  @Override
  public String[] getModules(Context context) {
    // When a Robust patch supplies a result for this method, that result is returned in place of
    // the body below.
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8441c8f8d128dde5848274fa29036e04");
    if (proxy != null) {
      return (String[]) proxy.result;
    }
    // Callers get null here, not an empty array, so they must tell "Zeus not ready" apart from "no
    // modules".
    if (!Zeus.hasInit()) {
      return null;
    }
    Map<String, Plugin> plugins = ZeusPluginHelper.getPlugins();
    if (plugins == null) {
      return null;
    }
    // The HashSet keeps one entry for a name listed by several plugins, so the returned order is
    // unspecified.
    Set<String> modules = new HashSet<>();
    for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
      Plugin plugin = entry.getValue();
      if (plugin.isLoaded()) {
        Resources resources = plugin.mResources;
        if (resources != null) {
          try {
            // Any throwable from listing is caught below, so a bad plugin only loses its own
            // entries.
            modules.addAll(Arrays.asList(resources.getAssets().list("jaldalix_services")));
          } catch (Throwable e) {
            Log.w(TAG, "list jaldalix_services failed for plugin " + entry.getKey(), e);
          }
        }
      }
    }
    // Example: plugins listing {a, b} and {b, c} give a three-element array a, b, c in some order.
    return modules.toArray(new String[modules.size()]);
  }

  @Override
  public Class loadClass(String className) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{className}, this, changeQuickRedirect, false, "37cc0bcd3e054ed5d61c0031e4d161cf");
    if (proxy != null) {
      return (Class) proxy.result;
    }
    if (!Zeus.hasInit()) {
      return null;
    }
    Map<String, Plugin> plugins = ZeusPluginHelper.getPlugins();
    if (plugins == null) {
      return null;
    }
    // The map's iteration order decides which plugin wins when two plugins can load the same class
    // name.
    for (Map.Entry<String, Plugin> entry : plugins.entrySet()) {
      Plugin plugin = entry.getValue();
      // The per-plugin try means a ClassNotFoundException from one loader is logged and the search
      // moves on to the next plugin.
      try {
        if (plugin.isLoaded()) {
          ClassLoader cl = plugin.mClassLoader;
          if (cl != null) {
            Class res = cl.loadClass(className);
            if (res != null) {
              return res;
            }
          }
        }
      } catch (Throwable e) {
        Log.w(TAG, "load class for " + className + " from plugin " + entry.getKey() + " failed", e);
      }
    }
    // Reached when no loaded plugin with a class loader could resolve the name.
    return null;
  }

}
