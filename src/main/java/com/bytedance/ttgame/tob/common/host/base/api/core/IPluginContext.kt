/*
 * Declares the plugin-side context: registering InitInterceptor hooks with an optional priority,
 * reaching an optional NetUtils for URL parameter handling, and reading the channel version as an
 * Android Pair of String and Int.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.util.Pair
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

interface IPluginContext : IService {

    fun registerInitInterceptor(interceptor: InitInterceptor)

    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int)

    /**
     * When priority is omitted it defaults to InitInterceptor.PRIORITY_DEFAULT, which is 50.
     */
    fun registerInitInterceptorBeforeComplete(
        interceptor: InitInterceptor,
        priority: Int = InitInterceptor.PRIORITY_DEFAULT
    )

    /**
     * Nullable, so callers must handle a context without NetUtils.
     */
    fun getNetUtils(): NetUtils?

    fun getChannelVersion(): Pair<String, Int>

    interface NetUtils {

        fun addCommonParams(
            url: String,
            isApi: Boolean,
            sdkParams: Map<String, String>?
        ): String

        fun setCronetEnableState(enable: Boolean)

        fun getUrlAfterHandle(
            rawUrl: String,
            isApi: Boolean,
            sdkParams: HashMap<String, String>
        ): String

        fun addCommonParamsHandler(handler: ICommonParamsHandler)

        fun getCustomParams(): String

        // Registered through addCommonParamsHandler; it receives a URL with its parameter map, and
        // a JSONObject of custom parameters.
        interface ICommonParamsHandler {
            fun handleCommonParams(url: String, map: Map<String, String>)

            fun handleCustomParams(jsonObject: JSONObject)
        }
    }
}
