/*
 * Resolves a requested type through one shared instance: Application gives the core data's app
 * context, an IService subtype goes to ServiceManager, and anything else yields null.
 */
package jaldalix.common.host

import android.app.Application
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Hands out what the host provides by type: the Application, or a bound service.
 */
class ServiceFactory private constructor() {

    /**
     * The casts are unchecked; the branch taken for clazz decides the real type, e.g.
     * Application::class.java returns the app context.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getServiceProvider(clazz: Class<T>): T? = when {
        clazz == Application::class.java -> CommonCoreData.getInstance().appContext as T?
        IService::class.java.isAssignableFrom(clazz) -> ServiceManager.getService(clazz.asSubclass(IService::class.java)) as T?
        else -> null
    }

    companion object {
        private val INSTANCE = ServiceFactory()

        @JvmStatic
        fun instance(): ServiceFactory = INSTANCE
    }
}
