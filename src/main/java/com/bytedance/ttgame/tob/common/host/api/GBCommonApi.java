/*
 * Declares the service that GBCommonSDK's static methods look up through ServiceManager and
 * forward to when no patch result replaces them. It covers channel and attribution getters, init
 * and start with callbacks, game activity and lifecycle hooks, lookup of other services, and event
 * logging. GBCommonSDK calls prepare(Context) once from its onCreate and forwards init and start
 * only after that.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import jaldalix.android.support.annotation.Nullable;

import org.json.JSONObject;

public interface GBCommonApi extends IService {

    String getApkAttribution();

    String getApkAttributionEx();

    String getChannel();

    /**
     * 获取生命周期回调接口
     */
    IGameActivityLifecycle getGameActivityLifecycle();

    String getHumeChannel();

    String getHumeSDKVersion();

    /**
     * GBCommonSDK.getOpenExtraInfo returns "" itself and does not reach this method.
     */
    String getOpenExtraInfo();

    String getPackageChannel();

    <T extends IService> T getService(Class<T> serviceClass);

    boolean handleOpenURL(String url);

    /**
     * 初始化（SDK基础初始化）
     * @param activity 游戏方Activity上下文对象
     * @param initConfig  获取初始化配置对象
     */
    void init(Activity activity, InitCallback callback, @Nullable InitConfig  initConfig);

    /**
     * 初始化（SDK初始化）
     */
    void init(Activity activity, InitCallback callback);

    boolean isInited();

    boolean isRunningCloud();

    /**
     * 获取是否已经启动
     */
    boolean isStarted();

    /**
     * 预加载方法
     */
    void prepare(Context context);

    /**
     * Also the target of GBUnityBridge.sendLog, which logs and swallows anything this throws.
     */
    void sendLog(String tag, JSONObject params);

    /**
     * 设置游戏方Activity对象
     * @param activity 游戏方Activity上下文对象
     */
    void setGameActivity(Activity activity);

    /**
     * GBCommonSDK.setUserId calls this directly, without the onCreate gate or a patch check.
     */
    @Deprecated
    void setUserId(String userId);

    /**
     * 启动（登录相关）
     * @param activity 游戏方Activity上下文对象
     * @param startConfig 获取启动登录配置对象
     */
    void start(Activity activity, StartCallBack callBack, @Nullable StartConfig startConfig);
}
