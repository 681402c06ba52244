/*
 * Keeps common params in an insertion-ordered map and pushes each accepted param to the host's
 * AppLog delegate as a string. Registered event handlers go into a list and are passed to the
 * delegate one by one. The single-entry addParamsInfo and the handler methods lock on the
 * instance. Every other add overload funnels into the single-entry one.
 */
package com.bytedance.ttgame.tob.optional.applog.impl

import com.bytedance.applog.Level
import com.bytedance.applog.event.IEventHandler
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler

/**
 * Params added here become the AppLog's common params (a handler's or function's value as it is
 * when added); event handlers go to the AppLog.
 */
class AppLogEventHandler : IAppLogEventHandler {
    private val params = LinkedHashMap<String, Any>()
    private val handlers = ArrayList<IEventHandler>()

    @Synchronized
    override fun addParamsInfo(key: String, value: Any, replace: Boolean) {
        // When replace is false, an existing key keeps its value and nothing is sent to the
        // delegate.
        if (!replace && params.containsKey(key)) {
            return
        }
        params[key] = value
        // Only this one key goes out, with its value as toString(), so an Int 5 is sent as "5".
        ServiceManager.getService(HostService::class.java).appLogDelegate
            .putCommonParams(CommonCoreData.getInstance().appContext, mapOf(key to value.toString()), false, Level.L0)
    }

    override fun addParamsInfo(key: String, handler: IAppLogEventHandler.IParamsAddHandler, replace: Boolean) =
        addParamsInfo(key, handler.getParamsValue(), replace)

    override fun addParamsInfo(key: String, handler: () -> Any, replace: Boolean) = addParamsInfo(key, handler(), replace)

    /**
     * Entries are added one lock at a time, not as one atomic batch.
     */
    override fun addParamsInfo(map: Map<String, Any>, replace: Boolean) = map.forEach { (key, value) -> addParamsInfo(key, value, replace) }

    @Synchronized
    override fun removeParams(key: String) {
        // Only the local map forgets the key, so a later add with replace false sends it again.
        params.remove(key)
    }

    @Synchronized
    override fun registerEventHandler(handler: IEventHandler, priority: Int): Boolean {
        // The priority is only range-checked and never stored; a handler already in the list is
        // refused.
        if (priority !in IAppLogEventHandler.PRIORITY_MIN..IAppLogEventHandler.PRIORITY_MAX || handlers.contains(handler)) {
            return false
        }
        handlers.add(handler)
        ServiceManager.getService(HostService::class.java).appLogDelegate.setEventHandler(handler)
        return true
    }

    @Synchronized
    override fun unregisterEventHandler(eventHandler: IEventHandler) {
        handlers.remove(eventHandler)
    }
}
