package com.bytedance.ttgame.tob.optional.datalink.api.inner

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService

import jaldalix.android.support.annotation.Keep

import org.json.JSONObject

/**
 * 区分内　游戏使用的服务
 */
@Keep
interface IDataLinkInnerService : ILifecycleService {

    /**
     * 角色注册
     * @param gameUserId 游戏的账号唯一id 保证唯一
     * @param gameRoleId 游戏角色唯一id 保证唯一
     * @param extraInfo 额外参数
     * @return 发送事件是否成功
     */
    fun onRoleRegister(gameUserId: String, gameRoleId: String, extraInfo: Map<String, Any>? = null): Boolean

    /**
     * 角色登录
     * @param gameUserId 游戏的账号唯一id
     * @param gameRoleId 游戏角色唯一id 保证唯一
     * @param gameRoleLastLoginTime 玩家上次登录时间 ,如果是新用户,上次登录时间可以设置为注册时间
     * @param extraInfo 额外参数
     * @return 发送事件是否成功
     */
    fun onRoleLogin(gameUserId: String, gameRoleId: String, gameRoleLastLoginTime: Long, extraInfo: Map<String, Any?>? = null): Boolean

    /**
     * 广义购买能力(成就点充值、金币充值、钻石充值、其他虚拟货币充值)
     * 该接口可到了游戏进行成就点充值、金币充值、钻石充值、其他虚拟货币充值时调用
     * @param gameUserId 游戏的账号唯一id
     * @param gameRoleId 游戏角色唯一id 保证唯一
     * @param gameOrderId 游戏订单唯一id
     * @param productId 购买商品唯一id
     * @param productName 购买商品名称
     * @param productDesc 购买商品描述
     * @param totalAmount 订单总金额
     * @param paymentChannel 支付渠道
     * @param extraInfo 额外参数
     * @return 发送事件是否成功
     */
    fun onPay(
        gameUserId: String,
        gameRoleId: String?,
        gameOrderId: String,
        totalAmount: Long,
        paymentChannel: String?,
        productId: String?,
        productName: String?,
        productDesc: String?,
        extraInfo: Map<String, Any>? = null,
            ): Boolean

    /**
     * 特殊购买能力(月卡、周卡、等级礼包、礼包、其他支付等)
     * 该接口可到了游戏进行月卡、周卡、等级礼包、礼包、其他支付等调用
     * @param gameUserId 游戏的账号唯一id
     * @param gameRoleId 游戏角色唯一id 保证唯一
     * @param gameOrderId 游戏订单唯一id
     * @param payType 购买类型类别
     * @param payRangeMax 玩家购买的货币最大金额范围
     * @param payRangeMin 玩家购买的货币最小金额范围
     * @param productId 购买商品唯一id
     * @param productName 购买商品名称
     * @param productDesc 购买商品描述
     * @return 发送事件是否成功
     */
    fun onPaySpecial(
        gameUserId: String,
        gameRoleId: String?,
        gameOrderId: String?,
        payType: String?,
        payRangeMin: Long,
        payRangeMax: Long,
        productId: String?,
        productName: String?,
        productDesc: String?,
        extraInfo: Map<String, Any>? = null
    ): Boolean

    /**
     * 游戏账号注册
     * @param gameUserId 游戏的账号唯一id
     * @param registerMethod 注册方式 包括 GUEST 游客 PHONE 手机号 WECHAT 微信 QQ QQ号
     * @param extraInfo 额外参数
     * @return 发送事件是否成功
     */
    fun onAccountRegister(gameUserId: String, registerMethod: String, extraInfo: Map<String, Any>? = null): Boolean

    /**
     * 游戏账号登录
     * @param gameUserId 游戏的账号唯一id
     * @param loginMethod 登录方式 包括 GUEST 游客 PHONE 手机号 WECHAT 微信 QQ QQ号
     * @param gameUserLastLoginTime 玩家上次登录时间 ,如果是新用户,上次登录时间可以设置为注册时间
     * @param extraInfo 额外参数
     * @return 发送事件是否成功
     */
    fun onAccountLogin(gameUserId: String, loginMethod: String, gameUserLastLoginTime: Long, extraInfo: Map<String, Any>? = null): Boolean

    /**
     * 游戏激活(打开)
     * 调用的时机 游戏加载完成,进入首页调用
     * @param extraInfo 额外参数
     * @return 发送事件是否成功
     */
    fun onGameActive(extraInfo: Map<String, Any>? = null): Boolean

    /**
     * 发送自定义事件
     * @param eventName 事件名
     * @param params 实际值
     * @return 发送事件是否成功
     */
    fun customEvent(eventName: String, params: JSONObject): Boolean
}
