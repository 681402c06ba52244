/*
 * Resolves class names through the plugin service once the parent loader, this class's own loader,
 * fails to find them.
 */
package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Class loader that resolves classes from the loaded plugins via IPluginService.
 */
class PluginHotfixClassLoader : ClassLoader(PluginHotfixClassLoader::class.java.classLoader) {

    companion object {
        private const val TAG = "PluginHotfixClassLoader"
    }

    /**
     * Returns whatever IPluginService.loadClass yields and turns a null result into a
     * ClassNotFoundException that names the class.
     */
    @Throws(ClassNotFoundException::class)
    override fun findClass(name: String?): Class<*> {
        val pluginService = ServiceManager.getService(IPluginService::class.java)
        val clazz = pluginService.loadClass(name)
        if (clazz != null) {
            return clazz
        }
        throw ClassNotFoundException("$name not found in any plugin")
    }
}
