/*
 * A service factory whose create() returns the PluginContextImpl object itself, so every call
 * gives the same instance.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceFactory

import jaldalix.common.host.PluginContextImpl

class PluginContextFactory: IServiceFactory {
    override fun create(): IPluginContext {
        return PluginContextImpl
    }
}
