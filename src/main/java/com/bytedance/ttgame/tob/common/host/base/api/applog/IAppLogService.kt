/*
 * Declares the logging service the host exposes, extending IService. It covers game events such as
 * coin gain and spend, play sessions and level-ups, and getters for device, install, session and
 * user identifiers. It also has setters for headers, user agent, payload encryption and
 * compression, and common query parameters. V3 event reporting comes with typed helpers for
 * content, account, quest and payment events. Every identifier getter returns String except
 * getHashDid, which returns Long.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog

import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

interface IAppLogService : IService {

    /**
     *
     * 日志能力
     */

    fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?)


    /**
     * Takes the same parameters as getCoins; otherParams is nullable in both, so a caller with no
     * extra fields may pass null.
     */
    fun costCoins(
        coinType: String,
        method: String,
        coinNum: Int,
        otherParams: HashMap<String, Any>?
    )


    fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?)

    /**
     * Takes the same ectypeName as startPlay, plus a result string and an Int duration.
     */
    fun endPlay(
        ectypeName: String,
        result: String,
        duration: Int,
        otherParams: HashMap<String, Any>?
    )


    fun levelUp(lev: Int, getExp: Int, method: String, aflev: Int, otherParams: HashMap<String, Any>?)


    fun getAppId(): String

    fun getAid(): String

    fun getSessionId(): String

    fun getSsid(): String

    fun getIid(): String

    fun getUserID(): String

    fun getUdid(): String

    fun getOpenUdid(): String

    fun getDid(): String

    fun getUserUniqueID(): String

    fun getHashDid(): Long

    fun getSendUris(): Array<String>

    /**
     * Takes a mutable HashMap of Any values, unlike putCommonParams, which accepts a read-only Map
     * of strings.
     */
    fun setHeaderInfo(map: HashMap<String, Any>)

    fun setUserAgent(ua: String)

    /**
     * Has a matching getter, getEncryptAndCompress.
     */
    fun setEncryptAndCompress(encryptAndCompress: Boolean)

    fun getEncryptAndCompress(): Boolean

    fun putCommonParams(params: Map<String, String>, isApi: Boolean)

    fun setExternalAbVersion(version: String)

    /**
     * Takes the same isApi flag as putCommonParams and gives back a String, since a Kotlin String
     * such as url cannot be changed in place.
     */
    fun addCommonParams(url: String, isApi: Boolean): String

    /**
     * Takes a Long, while getUserID returns a String.
     */
    fun setUserID(id: Long)

    fun setUserUniqueID(id: String)

    fun getClientUdid(): String

    /**
     *
     * 日志V3
     */
    fun onEventV3(name: String, params: JSONObject)

    /**
     * Overload of onEventV3 that adds an Int eventType, which the two-argument form lacks.
     */
    fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int)

    fun onEventViewContent(contentType: String, contentName: String, contentId: String)

    fun onEventAddToFavorite(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    )

    fun onEventAddCart(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isSuccess: Boolean
    )

    /**
     * Unlike onEventPurchase, carries an isVirtualCurrency flag and a virtualCurrency name
     * alongside currency and currencyAmount.
     */
    fun onEventCheckOut(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        isVirtualCurrency: Boolean,
        virtualCurrency: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int
    )

    /**
     * 账号信息
     */
    fun onEventLogin(method: String, isSuccess: Boolean)

    fun onEventRegister(method: String, isSuccess: Boolean)

    fun onEventQuest(
        questId: String,
        questType: String,
        questName: String,
        questNo: Int,
        isSuccess: Boolean,
        description: String
    )

    fun onEventPurchase(
        contentType: String,
        contentName: String,
        contentId: String,
        contentNumber: Int,
        paymentChannel: String,
        currency: String,
        isSuccess: Boolean,
        currencyAmount: Int
    )

    fun onEventUpdateLevel(level: Int)

    fun onEventCreateGameRole(gameRoleId: String)

    fun onEventAccessAccount(accountType: String, isSuccess: Boolean)

    fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean)

    fun flush()

}
