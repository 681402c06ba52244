package com.bytedance.ttgame.tob.optional.applog.api

import com.bytedance.applog.event.IEventHandler

/**
 * 埋点相关的接口
 */
interface IAppLogEventHandler {

    /**
     * 添加公共参数到每个事件。请确保key不会与某个事件中的参数重复，否则请使用replace属性，并且多次修改，只有最后一次会生效。
     * @param key 参数名称
     * @param replace 如果参数已经存在，是否更新参数为新的值，默认更新参数的值。
     * @param handler 当event被触发时，回调获得参数的值。
     */
    fun addParamsInfo(key: String, handler: IParamsAddHandler, replace: Boolean = true)

    /**
     * 添加动态值的公共参数到每个事件。请确保key不会与某个事件中的参数重复，否则请使用replace属性，并且多次修改，只有最后一次会生效。
     * @param key 参数名称
     * @param handler 当event被触发时，回调获得参数的值。
     * @param replace 如果参数已经存在，是否更新参数为新的值，默认更新参数的值。
     */
    fun addParamsInfo(key: String, handler: ()-> Any, replace: Boolean = true)

    /**
     * 添加公共参数到每个事件。请确保key不会与某个事件中的参数重复，否则请使用replace属性，并且多次修改，只有最后一次会生效。
     * @param key 参数名称
     * @param replace 如果参数已经存在，是否更新参数为新的值，默认更新参数的值。
     * @param value 参数的值。
     */
    fun addParamsInfo(key: String, value: Any, replace: Boolean = true)

    /**
     * 添加公共参数到每个事件。请确保key不会与某个事件中的参数重复，否则请使用replace属性，并且多次修改，只有最后一次会生效。
     * @param map 参数键值对
     * @param replace 如果参数已经存在，是否更新参数为新的值，默认更新参数的值。
     */
    fun addParamsInfo(map: Map<String, Any>, replace: Boolean = true)

    /**
     * remove某个属性
     */
    fun removeParams(key: String)

    /**
     * Register a event handler to a list on this context.
     * @param handler The IEventHandler to add to those listening on this
     *                context.
     * @param priority 0~99
     * @return true is register success, false is register fail.
     */
    fun registerEventHandler(handler: IEventHandler, priority: Int = PRIORITY_DEFAULT): Boolean

    /**
     * Unregisters a event handler from those listening on this context.
     * @param eventHandler The IEventHandler to remove from listeners on this
     *                     context.
     */
    fun unregisterEventHandler(eventHandler: IEventHandler)

    /**
     * Queried each time an event fires, so the parameter can change between events, unlike the
     * overload taking a fixed value.
     */
    interface IParamsAddHandler{
        // Must return a non-null value, as the return type is Any.
        fun getParamsValue(): Any
    }

    companion object {
        /**
         * Valid priorities run from PRIORITY_MIN to PRIORITY_MAX, 0 to 99. registerEventHandler
         * defaults to PRIORITY_DEFAULT, 50, midway in that range.
         */
        const val PRIORITY_MIN = 0
        const val PRIORITY_MAX = 99
        const val PRIORITY_DEFAULT = 50
    }
}
