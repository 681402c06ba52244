/*
 * Starts the host's AppLog delegate from the common core data and forwards header info to it. The
 * event handler it hands out is one instance created with the service.
 */
package com.bytedance.ttgame.tob.optional.applog.impl

import android.app.Activity
import android.content.Context
import com.bytedance.applog.InitConfig
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService

/**
 * Starts the AppLog with the app's id and channel, and hands on its params and headers.
 */
class AppLogInitService : IAppLogInitService {
    private val handler = AppLogEventHandler()

    override fun init(activity: Activity, callback: InitCallback?) {
        val core = CommonCoreData.getInstance()
        // The activity goes in twice, as the context and as the last init argument.
        ServiceManager.getService(HostService::class.java).appLogDelegate
            .init(activity, InitConfig(core.config.appId, core.dygameChannel), activity)
        // Success is reported as soon as the delegate's init returns; this code has no failure
        // path.
        callback?.onSuccess()
    }

    override fun getAppLogEventHandler(): IAppLogEventHandler = handler

    override fun setHeaderInfoAllTimes(additionalHeaders: HashMap<String, Any>) {
        ServiceManager.getService(HostService::class.java).appLogDelegate.setHeaderInfo(additionalHeaders)
    }

    /**
     * Lifecycle events are ignored.
     */
    override fun onLifecycle(context: Context, event: String) {
    }
}
