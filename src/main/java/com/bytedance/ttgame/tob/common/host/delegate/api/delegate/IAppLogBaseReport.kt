/*
 * Declares event reporting through three onEventV3 overloads, together with common and header
 * parameters, the user agent, flushing and adding network parameters to a URL.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

import com.bytedance.applog.Level

import org.json.JSONObject

interface IAppLogBaseReport {

    fun putCommonParams(context: Context, params: Map<String, String>, isRequest: Boolean, level: Level)

    fun setUserAgent(userAgent: String)

    fun setHeaderInfo(customParams: Map<String, Any>)

    fun onEventV3(event: String)

    fun onEventV3(eventName: String, params: JSONObject)

    fun flush()

    fun addNetCommonParams(context: Context, originUrl: String, withCommonParams: Boolean, level: Level): String

    /**
     * Adds an integer event type to the two-argument overload; the meaning of its values is left
     * to the implementation.
     */
    fun onEventV3(eventName: String, params: JSONObject, eventType: Int)
}
