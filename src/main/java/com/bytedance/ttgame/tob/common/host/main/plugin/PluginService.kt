package com.bytedance.ttgame.tob.common.host.main.plugin

import android.content.Context
import android.content.Intent
import android.util.Log

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.volcengine.zeus.ComponentManager
import com.volcengine.zeus.Zeus

import jaldalix.common.host.PluginPackageRegistry

class PluginService : IPluginService {
    companion object {
        private const val TAG = "PluginService"
    }

    override fun getPluginsPackage(): List<String> {
        return PluginPackageRegistry.instance.getPluginPackages()
    }

    override fun isLoadedPlugin(pkgName: String?): Boolean {
        // Before Zeus init, every package counts as not loaded and Zeus is not queried.
        if (!Zeus.hasInit()) {
            return false
        }
        return Zeus.getPlugin(pkgName) != null
    }

    override fun isPluginSdk(): Boolean {
        return CommonCoreData.getInstance().isPluginSdk
    }

    /**
     * 加载插件类。

     *
     * 1. super sdk模式下，下载成功后应该是已经加载Zeus了，此处异常情况直接使用宿主classloader去加载
     * 2. plugin sdk模式下，如果Zeus没有初始化就去加载插件，就会抛异常或者空指针，类似上述情况1，直接使用宿主classloader去加载
     *
     * @param className         the class name
     * @param packageName       the plugin name
     * @return if can load to the class, return it. Otherwise return null.
     */
    override fun loadClass(className: String, packageName: String): Class<*>? {
        // Plugin class loaders are used only in plugin SDK mode after Zeus init. If the package is
        // not a loaded plugin, the null loader makes the lookup fall back to the host via
        // Class.forName.
        if (isPluginSdk() && Zeus.hasInit()) {
            val plugin = Zeus.getPlugin(packageName)
            return loadClass(plugin?.mClassLoader, className)
        }
        return loadClass(null, className)
    }

    override fun startActivity(context: Context, intent: Intent, pkgName: String) {
        if (isPluginSdk()) {
            // pkgName only matters in plugin SDK mode; otherwise the intent starts from the given
            // context.
            ComponentManager.startActivity(context, intent, pkgName)
        } else {
            context.startActivity(intent)
        }
    }

    /**
     * 加载插件类。
     *
     * 1. super sdk模式下，下载成功后应该是已经加载Zeus了，此处异常情况直接使用宿主classloader去加载
     * 2. plugin sdk模式下，如果异常，就会去遍历所有插件来加载（直接别名分插件情况）
     *
     * @param className         the class name
     * @return if can load to the class, return it. Otherwise return null.
     */
    override fun loadClass(className: String): Class<*>? {
        // load class from host
        var loadedClass = loadClass(null, className)
        if (loadedClass != null) {
            return loadedClass
        }
        Log.e(TAG, "Failed to load class[$className] from host loader")
        // load class from plugins
        for (pkgName in getPluginsPackage()) {
            // In host SDK mode this repeats the host lookup once per plugin package.
            loadedClass = loadClass(className, pkgName)
            if (loadedClass != null) {
                return loadedClass
            }
        }
        Log.e(TAG, "Failed to load class[$className] from all plugin loader")
        return null
    }

    private fun loadClass(loader: ClassLoader?, name: String?): Class<*>? {
        try {
            // Catching Throwable turns a missing class, a linkage error, or the
            // NullPointerException from a null name into a null result.
            return if (loader == null) Class.forName(name!!) else loader.loadClass(name)
        } catch (e: Throwable) {
            // ignore load exception, return null
        }
        return null
    }
}
