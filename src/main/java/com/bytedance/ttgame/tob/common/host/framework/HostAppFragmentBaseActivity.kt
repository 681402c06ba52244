/*
 * Feeds the activity's own callbacks into a LifecycleRegistry it owns, so anything observing
 * getLifecycle follows the activity through create, start, resume and back down.
 */
package com.bytedance.ttgame.tob.common.host.framework

import android.app.Activity
import android.os.Bundle
import jaldalix.android.arch.lifecycle.Lifecycle
import jaldalix.android.arch.lifecycle.LifecycleOwner
import jaldalix.android.arch.lifecycle.LifecycleRegistry

/**
 * An activity that is a lifecycle owner, so that its screens can observe live data.
 */
abstract class HostAppFragmentBaseActivity : Activity(), LifecycleOwner {
    /**
     * Passing this makes the activity the registry's owner; it is the same registry that
     * getLifecycle hands out.
     */
    private val registry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = registry

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onResume() {
        super.onResume()
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * Going down, the registry hears the event before super runs, the reverse of the upward
     * callbacks, so observers react to pause, stop and destroy before the activity's own handling
     * of them.
     */
    override fun onPause() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

    override fun onStop() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onDestroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroy()
    }
}
