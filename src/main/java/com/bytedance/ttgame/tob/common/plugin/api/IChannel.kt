/*
 * Declares a channel service contract: an Activity is passed to preInit and init, which report
 * back through lambda callbacks; init interceptors can be registered with a priority; and the
 * channel version is read as a pair of nullable values.
 */
package com.bytedance.ttgame.tob.common.plugin.api

import android.app.Activity
import android.content.Context
import android.util.Pair

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface IChannel: IService {
    /**
     * Failure arrives through onError, and both its code and its message may be null.
     */
    fun init(activity: Activity, onSuccess: () -> Unit, onError:( (code: Int?, msg: String?) -> Unit))
    fun preInit(activity: Activity, callback: (success: Boolean?, msg: String?) -> Unit)
    fun onPrepareSuccess(context: Context)
    fun getNetUtils(): IPluginContext.NetUtils
    fun registerInitInterceptor(interceptor: InitInterceptor)
    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority:Int)
    fun registerInitInterceptorBeforeComplete(interceptor: InitInterceptor, priority:Int)
    fun getChannelVersion(): Pair<String?, Int?>
}
