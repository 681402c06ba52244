/*
 * Sets up the host framework from a Context by storing the Application, creating the activity
 * lifecycle manager singleton, registering the UG lifecycle hook, then initializing DynamicR and
 * the Luffy cache, in that order. Because app is lateinit, reading it before init has run throws
 * UninitializedPropertyAccessException.
 */
package com.bytedance.ttgame.tob.common.host.framework

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object FrameworkInit {
    private const val TAG = "FrameworkInit"
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    lateinit var app: Application

    // The UG module is optional, so its lifecycle hook is looked up by reflection.
    private fun registerLifeCycle(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, "2869dcfcdf19b4f66bef48a0ee59b34d") != null) {
            return
        }
        try {
            val ugclass = Class.forName("com.bytedance.ttgame.tob.optional.ug.api.UgApplication")
            ALogger.i(TAG, "ugclass: $ugclass")
            val ugMethod = ugclass.getMethod("registerUgLifeCycle", Context::class.java)
            // The null receiver means registerUgLifeCycle has to be static; otherwise invoke
            // throws, and the catch below only logs it.
            ugMethod.invoke(null, context)
        } catch (e: Exception) {
            // Any Exception, such as ClassNotFoundException when the module is absent, is logged
            // at info level, so init still goes on.
            ALogger.i(TAG, "Failed to register UG lifecycle", e)
        }
    }

    fun init(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any>(context), this, changeQuickRedirect, false, "c9690e1252c2b7ff94cc6386449382d4") != null) {
            return
        }
        // Taking applicationContext keeps an Activity passed in from being stored; the cast throws
        // ClassCastException if that context is not an Application.
        app = context.applicationContext as Application
        // Called only to create the singleton before the lifecycle hook below is registered.
        ActivityLifecycleManager.getInstance()
        registerLifeCycle(context)
        DynamicR.init(context)
        CachedDataUtils.initLuffy(context)
    }
}
