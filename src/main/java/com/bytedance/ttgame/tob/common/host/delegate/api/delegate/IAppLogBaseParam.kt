/*
 * Exposes string getters for device, install, session, user and app identifiers, plus setters for
 * user IDs, an external AB version and the encrypt-and-compress flag.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

interface IAppLogBaseParam {

    fun getUdid(): String

    fun getSsid(): String

    fun getClientUdid(): String

    fun getUserUniqueID(): String

    fun setUserUniqueID(userUniqueID: String)

    fun getUserID(): String

    fun getOpenUdid(): String

    fun getIid(): String

    fun getDid(): String

    fun getSessionId(): String

    fun setExternalAbVersion(version: String)

    /**
     * Takes a Long, while getUserID returns a String.
     */
    fun setUserID(id: Long)

    fun setEncryptAndCompress(flag: Boolean)

    fun getAppId(): String
}
