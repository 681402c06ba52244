/*
 * Keeps the added interceptor factories and, on each execute, builds one new interceptor per
 * factory, in the order added, for a fresh call to the URL.
 */
package com.bytedance.ttgame.tob.common.host.framework.network

import com.bytedance.retrofit2.SsHttpCall
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.client.Request
import com.bytedance.retrofit2.intercept.Interceptor
import java.util.concurrent.CopyOnWriteArrayList

class RetrofitService : IRetrofitService {
    /**
     * Copy-on-write, so addInterceptor can run while execute is iterating.
     */
    private val factories = CopyOnWriteArrayList<() -> Interceptor>()

    override fun addInterceptor(factory: () -> Interceptor) {
        factories.add(factory)
    }

    override fun execute(url: String): SsResponse<*>? = SsHttpCall(factories.map { it() }).execute(Request(url))
}
