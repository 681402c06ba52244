/*
 * Implements the app-log service by forwarding nearly every call to the host's AppLog delegate,
 * which is looked up again on each access. Game-event methods copy their optional extra params
 * into a map type the delegate accepts, and the common-param methods add the application context
 * from CommonCoreData and Level.L0. Two answers are computed locally: getHashDid hashes the
 * delegate's device id, and getSendUris returns an empty array.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.applog

import com.bytedance.applog.Level
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

/**
 * The IAppLogService, through the host's AppLog delegate.
 */
class AppLogService : IAppLogService {
    /**
     * A computed property with no backing field. Every access asks ServiceManager for HostService,
     * so nothing is captured at construction and the delegate current at call time is used.
     */
    private val delegate: AppLogDelegate
        get() = ServiceManager.getService(HostService::class.java).appLogDelegate

    /**
     * Kotlin generics are invariant, so a HashMap<String, Any> cannot be passed where a
     * HashMap<String?, Any?> is expected. This copies the entries into a new map of the wider
     * type. A null map stays null and nothing is copied.
     */
    private fun HashMap<String, Any>?.nullable(): HashMap<String?, Any?>? = this?.let { HashMap<String?, Any?>(it) }

    /**
     * The five game-event methods pass every argument through unchanged, apart from the extra
     * params copied by nullable.
     */
    override fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) =
        delegate.getCoins(coinType, method, coinNum, otherParams.nullable())

    override fun costCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String, Any>?) =
        delegate.costCoins(coinType, method, coinNum, otherParams.nullable())

    override fun startPlay(ectypeName: String, otherParams: HashMap<String, Any>?) =
        delegate.startPlay(ectypeName, otherParams.nullable())

    override fun endPlay(ectypeName: String, result: String, duration: Int, otherParams: HashMap<String, Any>?) =
        delegate.endPlay(ectypeName, result, duration, otherParams.nullable())

    override fun levelUp(lev: Int, getExp: Int, method: String, aflev: Int, otherParams: HashMap<String, Any>?) =
        delegate.levelUp(lev, getExp, method, aflev, otherParams.nullable())

    override fun getAppId(): String = delegate.getAppId()

    /**
     * Same value as getAppId; both read the delegate's app id.
     */
    override fun getAid(): String = delegate.getAppId()

    override fun getSessionId(): String = delegate.getSessionId()

    override fun getSsid(): String = delegate.getSsid()

    override fun getIid(): String = delegate.getIid()

    override fun getUserID(): String = delegate.getUserID()

    override fun getUdid(): String = delegate.getUdid()

    override fun getOpenUdid(): String = delegate.getOpenUdid()

    override fun getDid(): String = delegate.getDid()

    override fun getUserUniqueID(): String = delegate.getUserUniqueID()

    /**
     * Derived from getDid on each call, so it changes whenever the delegate's device id does.
     * HashUtil.longHashCode turns the string into a long.
     */
    override fun getHashDid(): Long = HashUtil.longHashCode(getDid())

    /** No server address is configured for the app's events. */
    override fun getSendUris(): Array<String> = emptyArray()

    override fun setHeaderInfo(map: HashMap<String, Any>) = delegate.setHeaderInfo(map)

    override fun setUserAgent(ua: String) = delegate.setUserAgent(ua)

    override fun setEncryptAndCompress(encryptAndCompress: Boolean) = delegate.setEncryptAndCompress(encryptAndCompress)

    /**
     * Reads the delegate's encryptAndCompress property, the value that setEncryptAndCompress
     * writes through.
     */
    override fun getEncryptAndCompress(): Boolean = delegate.encryptAndCompress

    /**
     * The application context comes from CommonCoreData, whose getAppContext returns null when
     * FrameworkInit throws; that null is passed on as is. Level.L0 is fixed for every call.
     */
    override fun putCommonParams(params: Map<String, String>, isApi: Boolean) =
        delegate.putCommonParams(CommonCoreData.getInstance().appContext, params, isApi, Level.L0)

    override fun setExternalAbVersion(version: String) = delegate.setExternalAbVersion(version)

    /**
     * Returns the URL as the delegate rewrites it. It uses the same CommonCoreData context and
     * Level.L0 as putCommonParams.
     */
    override fun addCommonParams(url: String, isApi: Boolean): String =
        delegate.addNetCommonParams(CommonCoreData.getInstance().appContext, url, true, Level.L0)

    override fun setUserID(id: Long) = delegate.setUserID(id)

    override fun setUserUniqueID(id: String) = delegate.setUserUniqueID(id)

    override fun getClientUdid(): String = delegate.getClientUdid()

    override fun onEventV3(name: String, params: JSONObject) = delegate.onEventV3(name, params)

    /**
     * Overload of the two-argument form that also passes the caller's event type through.
     */
    override fun onEventV3(event: String, jsonObject: JSONObject, eventType: Int) = delegate.onEventV3(event, jsonObject, eventType)

    override fun onEventViewContent(contentType: String, contentName: String, contentId: String) =
        delegate.onEventViewContent(contentType, contentName, contentId)

    override fun onEventAddToFavorite(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean) =
        delegate.onEventAddToFavorite(contentType, contentName, contentId, contentNumber, isSuccess)

    override fun onEventAddCart(contentType: String, contentName: String, contentId: String, contentNumber: Int, isSuccess: Boolean) =
        delegate.onEventAddCart(contentType, contentName, contentId, contentNumber, isSuccess)

    /**
     * The nine arguments are forwarded in the same order, so the delegate's parameter order has to
     * match.
     */
    override fun onEventCheckOut(
        contentType: String, contentName: String, contentId: String, contentNumber: Int, isVirtualCurrency: Boolean,
        virtualCurrency: String, currency: String, isSuccess: Boolean, currencyAmount: Int
    ) = delegate.onEventCheckOut(
        contentType, contentName, contentId, contentNumber, isVirtualCurrency, virtualCurrency, currency, isSuccess, currencyAmount
    )

    override fun onEventLogin(method: String, isSuccess: Boolean) = delegate.onEventLogin(method, isSuccess)

    override fun onEventRegister(method: String, isSuccess: Boolean) = delegate.onEventRegister(method, isSuccess)

    override fun onEventQuest(questId: String, questType: String, questName: String, questNo: Int, isSuccess: Boolean, description: String) =
        delegate.onEventQuest(questId, questType, questName, questNo, isSuccess, description)

    override fun onEventPurchase(
        contentType: String, contentName: String, contentId: String, contentNumber: Int, paymentChannel: String,
        currency: String, isSuccess: Boolean, currencyAmount: Int
    ) = delegate.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel, currency, isSuccess, currencyAmount)

    override fun onEventUpdateLevel(level: Int) = delegate.onEventUpdateLevel(level)

    override fun onEventCreateGameRole(gameRoleId: String) = delegate.onEventCreateGameRole(gameRoleId)

    override fun onEventAccessAccount(accountType: String, isSuccess: Boolean) = delegate.onEventAccessAccount(accountType, isSuccess)

    override fun onEventAccessPaymentChannel(paymentChannel: String, isSuccess: Boolean) =
        delegate.onEventAccessPaymentChannel(paymentChannel, isSuccess)

    /**
     * Delegates flushing entirely; when queued events actually leave is up to the delegate.
     */
    override fun flush() = delegate.flush()
}
