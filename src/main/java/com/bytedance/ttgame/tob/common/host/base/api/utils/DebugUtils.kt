/*
 * Reads debug switches and network environment headers from an optional debug service, which it
 * finds by class name through IPluginService and queries by reflection. Each public getter first
 * calls init if mInit is false, then returns a field that init cached. Values are read at most
 * once after a pass gets past the plugin check. Fields keep their defaults, false or empty, for
 * anything init could not read. healthDebug is the exception: it resolves the service anew on each
 * call and caches nothing.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import kotlin.jvm.JvmStatic

import org.json.JSONObject

object DebugUtils {

    private const val PKGNAME_DEBUG = "jaldalix.plugin.debug"
    private const val TAG = "DebugUtils"

    /**
     * Gates the lazy call to init in every getter.
     */
    private var mInit = false
    private var mIsDebug = false
    private var mIsBoeOpen = false
    private var mIsPpeOpen = false
    private var mAttachDebugger = false

    private var mBoeHeader = ""
    private var mPpeHeader = ""
    private var mEnv = ""

    private var mockDeviceInfo = false

    private fun init(context: Context) {
        // When running as a plugin SDK without the debug plugin loaded, init returns before
        // setting mInit, so the next getter call tries again.
        if (ServiceManager.getService(IPluginService::class.java).isPluginSdk() &&
            !ServiceManager.getService(IPluginService::class.java).isLoadedPlugin(PKGNAME_DEBUG)) {
            ALogger.i(TAG, "debug plugin not load")
            return
        }
        // Set before the lookup, so a missing class or a failed call still ends initialisation,
        // and the getters keep returning defaults from then on.
        mInit = true
        var debugService: Any? = null

        try {
            val tobDebugClass = ServiceManager.getService(IPluginService::class.java)
                .loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as Class<out IService>?

            if (tobDebugClass == null) {
                return
            }
            debugService = ServiceManager.getService(tobDebugClass)
            if (debugService != null) {
                // Set only from whether ServiceManager returned an instance, before any of the
                // values below are read.
                mAttachDebugger = true
            }
            // The reads run in this order; if one throws, the catch below logs it, and that field
            // and all later ones keep their defaults.
            mIsDebug = tobDebugClass.getDeclaredMethod("isDebug", Context::class.java).invoke(debugService, context) as Boolean
            mIsBoeOpen = tobDebugClass.getDeclaredMethod("isBoeOpen", Context::class.java).invoke(debugService, context) as Boolean
            mBoeHeader = tobDebugClass.getDeclaredMethod("getBoeHeader", Context::class.java).invoke(debugService, context) as String
            mPpeHeader = tobDebugClass.getDeclaredMethod("getPpeHeader", Context::class.java).invoke(debugService, context) as String
            mEnv = tobDebugClass.getDeclaredMethod("getEnv", Context::class.java).invoke(debugService, context) as String
            mIsPpeOpen = tobDebugClass.getDeclaredMethod("isPpeOpen", Context::class.java).invoke(debugService, context) as Boolean
            mockDeviceInfo = tobDebugClass.getDeclaredMethod("isMockDeviceInfo", Context::class.java).invoke(debugService, context) as Boolean
        } catch (t: Exception) {
            ALogger.i(TAG, "invoke debug info fail", t)
        }
    }

    @JvmStatic
    fun healthDebug(data: JSONObject) {
        // Unlike the getters, this resolves the class and service on every call and swallows any
        // failure, so data is dropped silently when the debug plugin is absent.
        try {
            val tobDebugClass = ServiceManager.getService(IPluginService::class.java)
                .loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as Class<out IService>
            val debugService = ServiceManager.getService(tobDebugClass)
            tobDebugClass.getDeclaredMethod("healthDebug", JSONObject::class.java).invoke(debugService, data)
        } catch (t: Throwable) {}
    }

    @JvmStatic
    fun isAttachDebugger(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mAttachDebugger
    }

    @JvmStatic
    fun getChannel(context: Context): String {
        if (!mInit) {
            init(context)
        }
        // Holds what the debug service's getEnv returned.
        return mEnv
    }
    @JvmStatic
    fun isPpeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsPpeOpen
    }
    @JvmStatic
    fun isDebug(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsDebug
    }
    @JvmStatic
    fun isBoeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsBoeOpen
    }
    @JvmStatic
    fun getBoeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mBoeHeader
    }
    @JvmStatic
    fun getPpeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mPpeHeader
    }

    @JvmStatic
    fun isMockDeviceInfo(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mockDeviceInfo
    }
}
