package com.bytedance.ttgame.tob.common.host.framework.network

import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.framework.service.annotation.IService

/**
 * The SDK's network calls, made through TTNet with the interceptors the SDK's parts add.
 */
interface IRetrofitService : IService {
    /** Each call gets a fresh interceptor from the factory. */
    fun addInterceptor(factory: () -> Interceptor)

    fun execute(url: String): SsResponse<*>?
}
