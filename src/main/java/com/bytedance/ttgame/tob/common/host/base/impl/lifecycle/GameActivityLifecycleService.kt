/*
 * Passes an activity's lifecycle callbacks on to registered IGameActivityLifecycle listeners,
 * holding them back for replay until the host reports it is prepared. Each on* method drops a null
 * activity, wraps the call in an event object and hands it to onActivityLifecycle. That method
 * records the event while prepareReady is false and then dispatches it to every current listener.
 * The buffer and the listener list live in the companion, so all instances share them. A listener
 * registered before onPrepareReady first receives every buffered event in arrival order; one
 * registered later sees only new events.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.lifecycle

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import jaldalix.android.support.annotation.MainThread
import jaldalix.common.host.ActivityResultEvent
import jaldalix.common.host.LifecycleEvent
import jaldalix.common.host.LifecycleEventType
import jaldalix.common.host.NewIntentEvent

/**
 * 游戏部分Activity生命周期分发
 */
class GameActivityLifecycleService : AbsLifecycleService(), IGameActivityLifecycleService {

    /**
     * Set to true once by onPrepareReady and never reset in this class; while false, every event
     * is appended to the shared buffer.
     */
    private var prepareReady = false

    private fun onActivityLifecycle(event: LifecycleEvent) {
        // Events before prepare-ready are kept and replayed to listeners registered later
        if (!prepareReady) {
            lifecycleList.add(event)
        }
        // A copy is walked, so a listener may unregister itself from its callback.
        lifecycleListenerList.toList().forEach {
            dispatchLifecycleEvent(event, it)
        }
    }

    override fun onCreate(activity: Activity?) {
        // A null activity produces no event, so nothing is buffered or dispatched for it; the
        // other callbacks follow the same rule.
        if (activity == null) {
            return
        }
        onActivityLifecycle(LifecycleEvent(LifecycleEventType.ON_CREATE, activity))
    }

    override fun onStart(activity: Activity?) {
        if (activity == null) {
            return
        }
        onActivityLifecycle(LifecycleEvent(LifecycleEventType.ON_START, activity))
    }

    override fun onRestart(activity: Activity?) {
        if (activity == null) {
            return
        }
        onActivityLifecycle(LifecycleEvent(LifecycleEventType.ON_RESTART, activity))
    }

    override fun onResume(activity: Activity?) {
        if (activity == null) {
            return
        }
        onActivityLifecycle(LifecycleEvent(LifecycleEventType.ON_RESUME, activity))
    }

    override fun onPause(activity: Activity?) {
        if (activity == null) {
            return
        }
        onActivityLifecycle(LifecycleEvent(LifecycleEventType.ON_PAUSE, activity))
    }

    override fun onStop(activity: Activity?) {
        if (activity == null) {
            return
        }
        onActivityLifecycle(LifecycleEvent(LifecycleEventType.ON_STOP, activity))
    }

    override fun onDestroy(activity: Activity?) {
        if (activity == null) {
            return
        }
        onActivityLifecycle(LifecycleEvent(LifecycleEventType.ON_DESTROY, activity))
    }

    override fun onNewIntent(activity: Activity?, intent: Intent?) {
        if (activity == null) {
            return
        }
        // The intent may be null and is passed on to listeners unchanged.
        onActivityLifecycle(NewIntentEvent(activity, intent))
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (activity == null) {
            return
        }
        onActivityLifecycle(ActivityResultEvent(activity, requestCode, resultCode, data))
    }

    override fun onPrepareReady(context: Context) {
        // The superclass runs first; then the flag stops further buffering, so the clear leaves
        // the buffer empty from here on.
        super.onPrepareReady(context)
        prepareReady = true
        lifecycleList.clear()
    }

    companion object {
        /**
         * Events received before prepare-ready, in arrival order, replayed to each listener when
         * it registers.
         */
        @JvmField
        val lifecycleList = mutableListOf<LifecycleEvent>()

        /**
         * Registered listeners in registration order; the contains check keeps each listener at
         * most once.
         */
        @JvmField
        val lifecycleListenerList = mutableListOf<IGameActivityLifecycle>()

        @MainThread
        fun registerGameActivityLifecycle(lifecycleListener: IGameActivityLifecycle) {
            // Registering a listener that is already present does nothing, so it gets no second
            // replay. A new listener receives the whole buffer synchronously before this method
            // returns.
            if (!lifecycleListenerList.contains(lifecycleListener)) {
                lifecycleListenerList.add(lifecycleListener)
                lifecycleList.forEach { event ->
                    dispatchLifecycleEvent(event, lifecycleListener)
                }
            }
        }

        @MainThread
        fun unregisterGameActivityLifecycle(lifecycleListener: IGameActivityLifecycle) {
            // Removing a listener that was never registered has no effect.
            lifecycleListenerList.remove(lifecycleListener)
        }

        fun dispatchLifecycleEvent(
            event: LifecycleEvent,
            lifecycle: IGameActivityLifecycle
        ) {
            // Anything a listener throws is caught and dropped here, so one failing listener does
            // not stop dispatch to the others or the caller.
            runCatching {
                when (event.type) {
                    LifecycleEventType.ON_CREATE -> {
                        lifecycle.onCreate(event.activity)
                    }
                    LifecycleEventType.ON_START -> {
                        lifecycle.onStart(event.activity)
                    }
                    LifecycleEventType.ON_RESTART -> {
                        lifecycle.onRestart(event.activity)
                    }
                    LifecycleEventType.ON_RESUME -> {
                        lifecycle.onResume(event.activity)
                    }
                    LifecycleEventType.ON_PAUSE -> {
                        lifecycle.onPause(event.activity)
                    }
                    LifecycleEventType.ON_STOP -> {
                        lifecycle.onStop(event.activity)
                    }
                    LifecycleEventType.ON_DESTROY -> {
                        lifecycle.onDestroy(event.activity)
                    }
                    // The callback runs only when the event is a NewIntentEvent, because that
                    // subclass holds the intent. A plain LifecycleEvent with this type reaches no
                    // callback.
                    LifecycleEventType.ON_NEW_INTENT -> {
                        if (event is NewIntentEvent) {
                            lifecycle.onNewIntent(event.activity, event.intent)
                        }
                    }
                    // The callback likewise needs an ActivityResultEvent, which holds the request
                    // code, result code and data. Any type not listed here falls to the empty else
                    // branch.
                    LifecycleEventType.ON_ACTIVITY_RESULT -> {
                        if (event is ActivityResultEvent) {
                            lifecycle.onActivityResult(
                                event.activity,
                                event.requestCode,
                                event.resultCode,
                                event.data
                            )
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
