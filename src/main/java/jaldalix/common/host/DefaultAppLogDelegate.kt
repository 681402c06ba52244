/*
 * Forwards each AppLogDelegate call to the static AppLog API, one to one for ids, config and
 * common params. The game report methods build a JSONObject through the private send helper, put
 * each argument under a fixed key and pass it to AppLog.onEventV3. The Whaler helpers also merge
 * the caller's extra map into that object.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.ISessionObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.Level
import com.bytedance.applog.event.IEventHandler
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.IAppLogGameReportHelper
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.IAppLogWhalerGameHelper
import org.json.JSONObject

/**
 * The AppLog bridge over the AppLog SDK; the game helpers send their events through onEventV3.
 */
open class DefaultAppLogDelegate : AppLogDelegate {

    /**
     * resumeActivity is not passed on; AppLog gets only the context and the config.
     */
    override fun init(context: Context, config: InitConfig, resumeActivity: Activity) = AppLog.init(context, config)

    /**
     * Read from AppLog on every access, so it reflects the latest setEncryptAndCompress call.
     */
    override val encryptAndCompress: Boolean
        get() = AppLog.getEncryptAndCompress()

    override fun getInitConfig(): InitConfig? = AppLog.getInitConfig()

    override fun setEventHandler(eventHandler: IEventHandler) = AppLog.setEventHandler(eventHandler)

    override fun addDataObserver(observer: IDataObserver) = AppLog.addDataObserver(observer)

    override fun setActiveCustomParams(customPara: IActiveCustomParamsCallback) = AppLog.setActiveCustomParams(customPara)

    override fun addSessionHook(observer: ISessionObserver) = AppLog.addSessionHook(observer)

    override fun getUdid(): String = AppLog.getUdid()

    override fun getSsid(): String = AppLog.getSsid()

    override fun getClientUdid(): String = AppLog.getClientUdid()

    override fun getUserUniqueID(): String = AppLog.getUserUniqueID()

    override fun setUserUniqueID(userUniqueID: String) = AppLog.setUserUniqueID(userUniqueID)

    override fun getUserID(): String = AppLog.getUserID()

    override fun getOpenUdid(): String = AppLog.getOpenUdid()

    override fun getIid(): String = AppLog.getIid()

    override fun getDid(): String = AppLog.getDid()

    override fun getSessionId(): String = AppLog.getSessionId()

    override fun setExternalAbVersion(version: String) = AppLog.setExternalAbVersion(version)

    override fun setUserID(id: Long) = AppLog.setUserID(id)

    override fun setEncryptAndCompress(flag: Boolean) = AppLog.setEncryptAndCompress(flag)

    override fun getAppId(): String = AppLog.getAppId()

    override fun putCommonParams(context: Context, params: Map<String, String>, isRequest: Boolean, level: Level) =
        AppLog.putCommonParams(context, params, isRequest, level)

    override fun setUserAgent(userAgent: String) = AppLog.setUserAgent(userAgent)

    /**
     * The map is copied into a new HashMap before it is handed to AppLog.
     */
    override fun setHeaderInfo(customParams: Map<String, Any>) = AppLog.setHeaderInfo(HashMap(customParams))

    /**
     * Sends an empty JSONObject, so the event carries no fields of its own.
     */
    override fun onEventV3(event: String) = AppLog.onEventV3(event, JSONObject())

    override fun onEventV3(eventName: String, params: JSONObject) = AppLog.onEventV3(eventName, params)

    /**
     * JSONObject.put returns the same object, so event_type is added to the caller's params and
     * stays there after the call. An existing event_type is replaced.
     */
    override fun onEventV3(eventName: String, params: JSONObject, eventType: Int) =
        AppLog.onEventV3(eventName, params.put("event_type", eventType))

    override fun flush() = AppLog.flush()

    /**
     * Returns the URL that AppLog builds; withCommonParams and level are passed through unchanged.
     */
    override fun addNetCommonParams(context: Context, originUrl: String, withCommonParams: Boolean, level: Level): String =
        AppLog.addNetCommonParams(context, originUrl, withCommonParams, level)

    /**
     * Used by every report method below. Extra params go in first and the named pairs after, so a
     * named key wins a clash: otherParams {"lev": 9, "zone": "a"} with lev 3 sends lev 3 and zone
     * a. Entries with a null key are skipped, and a null value removes its key, as org.json's put
     * does with null.
     */
    private fun send(event: String, vararg params: Pair<String, Any?>, otherParams: Map<String?, Any?>? = null) {
        val json = JSONObject()
        otherParams?.forEach { (key, value) -> if (key != null) json.put(key, value) }
        params.forEach { (key, value) -> json.put(key, value) }
        AppLog.onEventV3(event, json)
    }

    /**
     * Each report method sends a fixed event name from IAppLogGameReportHelper with its arguments
     * under snake_case keys; most keys copy the parameter name.
     */
    override fun onEventRegister(register_method: String, is_success: Boolean) =
        send(IAppLogGameReportHelper.REGISTER, "register_method" to register_method, "is_success" to is_success)

    override fun onEventLogin(login_method: String, is_success: Boolean) =
        send(IAppLogGameReportHelper.LOG_IN, "login_method" to login_method, "is_success" to is_success)

    /**
     * The role argument is sent under gamerole_id.
     */
    override fun onEventCreateGameRole(gamerole: String) =
        send(IAppLogGameReportHelper.CREATE_GAMEROLE, "gamerole_id" to gamerole)

    /**
     * All eight arguments go into the event as they are; currency_amount stays an Int in the JSON.
     */
    override fun onEventPurchase(
        content_type: String, content_name: String, content_id: String, content_num: Int,
        payment_channel: String, currency: String, is_success: Boolean, currency_amount: Int
    ) = send(
        IAppLogGameReportHelper.PURCHASE, "content_type" to content_type, "content_name" to content_name,
        "content_id" to content_id, "content_num" to content_num, "payment_channel" to payment_channel,
        "currency" to currency, "is_success" to is_success, "currency_amount" to currency_amount
    )

    override fun onEventAddCart(content_type: String, content_name: String, content_id: String, content_num: Int, is_success: Boolean) =
        send(
            IAppLogGameReportHelper.ADD_CART, "content_type" to content_type, "content_name" to content_name,
            "content_id" to content_id, "content_num" to content_num, "is_success" to is_success
        )

    /**
     * Here the keys differ from the parameter names: is_virtualcurrency is sent as
     * is_virtual_currency and virtualcurrency as virtual_currency.
     */
    override fun onEventCheckOut(
        content_type: String, content_name: String, content_id: String, content_num: Int,
        is_virtualcurrency: Boolean, virtualcurrency: String, currency: String, is_success: Boolean, currency_amount: Int
    ) = send(
        IAppLogGameReportHelper.CHECK_OUT, "content_type" to content_type, "content_name" to content_name,
        "content_id" to content_id, "content_num" to content_num, "is_virtual_currency" to is_virtualcurrency,
        "virtual_currency" to virtualcurrency, "currency" to currency, "is_success" to is_success,
        "currency_amount" to currency_amount
    )

    /**
     * quest_num is sent as quest_no and quest_description as description.
     */
    override fun onEventQuest(
        quest_id: String, quest_type: String, quest_name: String, quest_num: Int, is_success: Boolean, quest_description: String
    ) = send(
        IAppLogGameReportHelper.QUEST, "quest_id" to quest_id, "quest_type" to quest_type, "quest_name" to quest_name,
        "quest_no" to quest_num, "is_success" to is_success, "description" to quest_description
    )

    override fun onEventViewContent(content_type: String, content_name: String, content_id: String) =
        send(IAppLogGameReportHelper.VIEW_CONTENT, "content_type" to content_type, "content_name" to content_name, "content_id" to content_id)

    override fun onEventAccessPaymentChannel(payment_channel: String, is_success: Boolean) =
        send(IAppLogGameReportHelper.ACCESS_PAYMENT_CHANNEL, "payment_channel" to payment_channel, "is_success" to is_success)

    /**
     * access_account is sent under account_type.
     */
    override fun onEventAccessAccount(access_account: String, is_success: Boolean) =
        send(IAppLogGameReportHelper.ACCESS_ACCOUNT, "account_type" to access_account, "is_success" to is_success)

    override fun onEventAddToFavorite(content_type: String, content_name: String, content_id: String, content_num: Int, is_success: Boolean) =
        send(
            IAppLogGameReportHelper.ADD_TO_FAVORITE, "content_type" to content_type, "content_name" to content_name,
            "content_id" to content_id, "content_num" to content_num, "is_success" to is_success
        )

    override fun onEventUpdateLevel(level: Int) = send(IAppLogGameReportHelper.UPDATE_LEVEL, "level" to level)

    /**
     * alflev is sent under aflev and getExp under get_exp. otherParams is merged as in send, so
     * these named keys take precedence.
     */
    override fun levelUp(lev: Int, getExp: Int, method: String, alflev: Int, otherParams: HashMap<String?, Any?>?) =
        send(IAppLogWhalerGameHelper.GT_LEVELUP, "lev" to lev, "get_exp" to getExp, "method" to method, "aflev" to alflev, otherParams = otherParams)

    /**
     * startPlay, endPlay, costCoins and getCoins follow the same pattern, using
     * IAppLogWhalerGameHelper event names.
     */
    override fun startPlay(ectypeName: String, otherParams: HashMap<String?, Any?>?) =
        send(IAppLogWhalerGameHelper.GT_START_PLAY, "ectype_name" to ectypeName, otherParams = otherParams)

    override fun endPlay(ectypeName: String, result: String, duration: Int, otherParams: HashMap<String?, Any?>?) =
        send(IAppLogWhalerGameHelper.GT_END_PLAY, "ectype_name" to ectypeName, "result" to result, "duration" to duration, otherParams = otherParams)

    override fun costCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String?, Any?>?) =
        send(IAppLogWhalerGameHelper.GT_COST_COINS, "coin_type" to coinType, "method" to method, "coin_num" to coinNum, otherParams = otherParams)

    override fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String?, Any?>?) =
        send(IAppLogWhalerGameHelper.GT_GET_COINS, "coin_type" to coinType, "method" to method, "coin_num" to coinNum, otherParams = otherParams)
}
