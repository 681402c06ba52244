/*
 * Registers itself with FrameworkInit's Application once, on the first getInstance, and holds a
 * weak reference to the activity most recently created or resumed. That activity stays in
 * topActivityBackup through pause and stop until it is destroyed, and it also drops out if it is
 * garbage-collected.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import java.lang.ref.WeakReference

/**
 * Tracks the app's activities from FrameworkInit's Application: the top one is the last resumed,
 * kept while it is paused or stopped, until it is destroyed.
 */
class ActivityLifecycleManager private constructor(app: Application) : Application.ActivityLifecycleCallbacks {
    private var top: WeakReference<Activity>? = null

    val topActivityBackup: Activity?
        get() = top?.get()

    init {
        app.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A new activity becomes top as soon as it is created, before it resumes.
        top = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check: destroying an activity that is no longer top leaves the newer one in
        // place.
        if (top?.get() === activity) {
            top = null
        }
    }

    companion object {
        private var shared: ActivityLifecycleManager? = null

        /**
         * Synchronized so that two threads cannot each build an instance and register the
         * callbacks twice.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): ActivityLifecycleManager =
            shared ?: ActivityLifecycleManager(FrameworkInit.app).also { shared = it }
    }
}
