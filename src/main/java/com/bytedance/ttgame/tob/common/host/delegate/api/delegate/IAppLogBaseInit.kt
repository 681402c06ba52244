/*
 * Declares AppLog setup: an init taking a Context, an InitConfig and the resumed Activity, plus
 * registration of an event handler, data and session observers and a callback for custom
 * activation parameters.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.app.Activity
import android.content.Context

import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.event.IEventHandler

interface IAppLogBaseInit {

    fun init(context: Context, config: InitConfig, resumeActivity: Activity)

    val encryptAndCompress: Boolean

    /**
     * Returns a nullable config, so callers must handle the case where none is available.
     */
    fun getInitConfig(): InitConfig?

    fun setEventHandler(eventHandler: IEventHandler)

    fun addDataObserver(observer: IDataObserver)

    fun setActiveCustomParams(customPara: IActiveCustomParamsCallback)

    fun addSessionHook(observer: ISessionObserver)
}
