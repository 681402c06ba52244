/*
 * Declares one reporting method for each common game or commerce event. Each method takes plain
 * typed fields such as content identifiers, counts, currency, amounts and a success flag. The
 * companion object pairs these methods with string event names. The interface fixes only the
 * parameter shapes, and how each call is reported is left to the implementation.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * onEventPurchase and onEventCheckOut take currency_amount as an Int, so the caller must convert
 * any fractional amount to whole units before passing it. onEventCheckOut carries both a
 * virtual-currency flag with its name and a real currency string.
 */
interface IAppLogGameReportHelper {

    //用户注册账号事件
    fun onEventRegister(register_method: String, is_success: Boolean)

    //用户登录账号事件
    fun onEventLogin(login_method: String, is_success: Boolean)

    //创建游戏角色事件
    fun onEventCreateGameRole(gamerole: String)

    //付费事件
    fun onEventPurchase(
        content_type: String,
        content_name: String,
        content_id: String,
        content_num: Int,
        payment_channel: String,
        currency: String,
        is_success: Boolean,
        currency_amount: Int
    )

    //加入购物车事件
    fun onEventAddCart(
        content_type: String,
        content_name: String,
        content_id: String,
        content_num: Int,
        is_success: Boolean
    )

    //结账事件
    fun onEventCheckOut(
        content_type: String,
        content_name: String,
        content_id: String,
        content_num: Int,
        is_virtualcurrency: Boolean,
        virtualcurrency: String,
        currency: String,
        is_success: Boolean,
        currency_amount: Int
    )


    //游戏内行为事件
    fun onEventQuest(
        quest_id: String,
        quest_type: String,
        quest_name: String,
        quest_num: Int,
        is_success: Boolean,
        quest_description: String
    )

    //查看内容事件
    fun onEventViewContent(
        content_type: String,
        content_name: String,
        content_id: String
    )

    //商家第三方支付通道接入事件
    fun onEventAccessPaymentChannel(payment_channel: String, is_success: Boolean)

    //用户接入账号事件
    fun onEventAccessAccount(access_account: String, is_success: Boolean)

    //添加收藏事件
    fun onEventAddToFavorite(
        content_type: String,
        content_name: String,
        content_id: String,
        content_num: Int,
        is_success: Boolean
    )

    //角色升级事件
    fun onEventUpdateLevel(level: Int)

    /**
     * Holds one event name for each of the twelve methods above. Changing a value changes the name
     * seen by whatever consumes it, so these must stay in step with that consumer.
     */
    companion object {
        const val REGISTER = "register"
        const val CREATE_GAMEROLE = "create_gamerole"
        const val LOG_IN = "log_in"
        const val PURCHASE = "purchase"
        const val ADD_CART = "add_cart"
        const val CHECK_OUT = "check_out"
        const val QUEST = "quest"
        const val VIEW_CONTENT = "view_content"
        const val ACCESS_PAYMENT_CHANNEL = "access_payment_channel"
        const val ACCESS_ACCOUNT = "access_account"
        // The value spells "favourite" although the constant and the method are named "favorite",
        // so any code that matches on the literal must use this spelling.
        const val ADD_TO_FAVORITE = "add_to_favourite"
        const val UPDATE_LEVEL = "update_level"
    }
}
