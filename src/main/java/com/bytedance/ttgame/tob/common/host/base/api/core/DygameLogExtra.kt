/*
 * Holds a request's url, host and path, an optional linkId and an extra JSONObject, all read-only
 * to callers. Only the nested Builder can create and fill it, and getExtraInfo reads string values
 * from the extra object.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import org.json.JSONObject

class DygameLogExtra private constructor() {

    var url: String = ""
        private set
    var host: String = ""
        private set
    var path: String = ""
        private set
    var linkId: String = ""
        private set
    var logExtra: JSONObject = JSONObject()
        private set

    class Builder(url: String, host: String, path: String) {
        private val logExtra = DygameLogExtra()

        init {
            this.logExtra.url = url
            this.logExtra.host = host
            this.logExtra.path = path
        }

        /**
         * Returns the same instance each time, so linkId or logExtra calls made after build also
         * change objects already returned.
         */
        fun build(): DygameLogExtra {
            return logExtra
        }

        fun linkId(linkId: String): Builder {
            this.logExtra.linkId = linkId
            return this
        }

        fun logExtra(logExtraInfo: JSONObject): Builder {
            this.logExtra.logExtra = logExtraInfo
            return this
        }
    }

    /**
     * optString returns defaultValue for a missing key, and the catch returns it on any exception;
     * with logExtra {"a":1}, key "a" gives "1".
     */
    fun getExtraInfo(key: String, defaultValue: String = ""): String {
        return try {
            logExtra.optString(key, defaultValue)
        } catch (e: Exception) {
            defaultValue
        }
    }
}
