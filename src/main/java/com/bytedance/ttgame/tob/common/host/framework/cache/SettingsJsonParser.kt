/*
 * Reads a named settings JSON object from the host delegate and maps it with Gson onto a
 * caller-given class; on any failure it logs and returns a no-arg instance, or null.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.google.gson.Gson

/**
 * settings 下发的配置解析为指定bean
 *
 */
object SettingsJsonParser {

    private val sGson = Gson()

    /**
     * Resolved on the first parse call, so the host service must be registered by then.
     */
    private val luffyDelegate : LuffyDelegate by lazy {
        ServiceManager.getService(
            HostService::class.java
        ).luffyDelegate
    }

    @JvmStatic
    fun < T> parse(clazz: Class<T>, settingsName: String) : T?
    {
        return try{
            val configs = luffyDelegate.optJsonObject(settingsName)

            ALogger.i("SettingsJsonParser", "$settingsName: $configs")

            sGson.fromJson(configs.toString(), clazz)
        }catch (t: Throwable){
            ALogger.e("SettingsJsonParser", "parse setting exception", t)

            try {
                // Needs an accessible no-arg constructor; otherwise this falls through to null.
                clazz.newInstance()
            }catch (t:Exception){
                ALogger.e("SettingsJsonParser", "new instance exception", t)

                null
            }
        }
    }

}
