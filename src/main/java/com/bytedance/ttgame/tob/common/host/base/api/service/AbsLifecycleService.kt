package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context
import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService

/**
 * A lifecycle service that hears the SDK's stages as calls: ServiceManager.dispatchLifecycle with
 * PREPARE_READY reaches onPrepareReady.
 */
abstract class AbsLifecycleService : ILifecycleService {

    override fun onLifecycle(context: Context, event: String) {
        if (event == PREPARE_READY) {
            onPrepareReady(context)
        }
    }

    open fun onPrepareReady(context: Context) {
    }

    companion object {
        const val PREPARE_READY = "prepare_ready"
    }
}
