package com.bytedance.ttgame.tob.common.host.base.api.service

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Services that may be absent, as their module is optional: the callback hears the service, or
 * why there is none.
 */
object OptionalServiceManager {
    interface ServiceCallback<T> {
        fun onSuccess(t: T?)

        fun onFailed(t: Throwable?)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(serviceClass: () -> Class<*>, callback: ServiceCallback<T>) {
        val service = try {
            ServiceManager.getService(serviceClass().asSubclass(IService::class.java))
        } catch (t: Throwable) {
            callback.onFailed(t)
            return
        }
        if (service == null) {
            callback.onFailed(IllegalStateException("no service bound"))
        } else {
            callback.onSuccess(service as T)
        }
    }
}
