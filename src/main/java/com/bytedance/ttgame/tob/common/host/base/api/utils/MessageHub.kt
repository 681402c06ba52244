/*
 * Routes messages to listeners by type string and remembers the last message of each type, so a
 * listener registered late can still receive it at once. Posting stores the message before
 * notifying listeners. Exceptions thrown by listeners are swallowed on both the post and the
 * sticky replay paths.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object MessageHub {

    private val listenersMap = ConcurrentHashMap<String, CopyOnWriteArrayList<(Any) -> Unit>>()
    /**
     * Never cleared, not even when the last listener of a type is removed.
     */
    private val cachedEventMap = ConcurrentHashMap<String, Any>()

    fun postMessage(messageType: String, message: Any = Unit) {
        // cache message
        cachedEventMap[messageType] = message
        // send message
        listenersMap[messageType]?.forEach { listener ->
            try {
                listener(message)
            } catch (throwable: Throwable) {

            }
        }
    }

    /**
     * With [sticky], the listener is also called at once with the last message cached for [messageType].
     */
    @Synchronized
    fun registerListener(messageType: String, sticky: Boolean = true, listener: (Any) -> Unit) {
        // filter repeat register
        listenersMap[messageType]?.let {
            // Listeners match by equals, which for Kotlin lambdas means the same instance.
            // Registering that instance again is ignored, and unregistering needs that same
            // instance.
            if (it.contains(listener)) {
                return
            }
        }
        if (listenersMap[messageType] == null) {
            listenersMap[messageType] = CopyOnWriteArrayList()
        }
        listenersMap[messageType]?.add(listener)

        if (sticky) {
            cachedEventMap[messageType]?.let {
                try {
                    listener(it)
                } catch (throwable: Throwable) {

                }
            }
        }
    }

    @Synchronized
    fun unregisterListener(messageType: String, listener: (Any) -> Unit) {
        listenersMap[messageType]?.let {
            if (it.contains(listener)) {
                it.remove(listener)
            }
        }
        // Drops the empty list so the next registration creates a fresh one.
        if (listenersMap[messageType]?.isEmpty() == true) {
            listenersMap.remove(messageType)
        }
    }
}
