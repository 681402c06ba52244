/*
 * Declares game-play reporting: level-ups, starting and ending a play session, and spending and
 * gaining coins. Every method accepts an otherParams map that may be null and whose keys and
 * values may also be null, for extra fields. The result of endPlay is meant to be one of the
 * companion's UNCOMPLETED, SUCCESS or FAIL strings.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import java.util.HashMap

interface IAppLogWhalerGameHelper {

    fun levelUp(lev: Int, getExp: Int, method: String, alflev: Int, otherParams: HashMap<String?, Any?>?)

    //开始游戏事件
    fun startPlay(ectypeName: String, otherParams: HashMap<String?, Any?>?)

    //结束游戏事件
    // * UNCOMPLETED //未完成(主动退出游戏，又读取存档，强制结束游戏)
    // * SUCCESS //成功（玩法胜利）
    // * FAIL //失败（玩法失败）
    fun endPlay(ectypeName: String, result: String, duration: Int, otherParams: HashMap<String?, Any?>?)

    //消耗金币事件
    fun costCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String?, Any?>?)

    //获得金币事件
    fun getCoins(coinType: String, method: String, coinNum: Int, otherParams: HashMap<String?, Any?>?)

    /**
     * Event names and endPlay result values. UNCOMPLETED, SUCCESS and FAIL are declared var rather
     * than const, so they can be reassigned at runtime, and each read sees the current value.
     */
    companion object {
        const val GT_LEVELUP = "gt_levelup"
        const val GT_START_PLAY = "gt_start_play"
        const val GT_END_PLAY = "gt_end_play"
        const val GT_GET_COINS = "gt_get_coins"
        const val GT_COST_COINS = "gt_cost_coins"
        // GT_INIT_INFO, PURCHASE and the three ad event names have no matching method in this
        // interface.
        const val GT_INIT_INFO = "gt_init_info"
        // Has the same value as IAppLogGameReportHelper.PURCHASE.
        const val PURCHASE = "purchase"
        const val GT_AD_SHOW = "gt_ad_show"
        const val GT_AD_SHOW_END = "gt_ad_show_end"
        const val GT_AD_BUTTON_CLICK = "gt_ad_button_click"

        //副本结束事件的结果：未完成(主动退出游戏，又读取存档，强制结束游戏)
        var UNCOMPLETED = "uncompleted"

        //副本结束事件的结果：成功（玩法胜利）
        var SUCCESS = "success"

        //副本结束事件的结果：失败（玩法失败）
        var FAIL = "fail"
    }
}
