/*
 * Service contract that exposes process-wide SDK state to other modules: build and channel flags,
 * device, install and user identifiers, plugin and host versions, the game activity and its
 * lifecycle listeners, event logging, and feature switches. It extends IService and declares only
 * signatures, so all behavior comes from whichever implementation is registered.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface ICoreDataService extends IService {

    boolean isDebugMode();

    boolean isPluginSdk();

    boolean isOmnichannel();

    boolean isDouyinChannel();

    int getUnionMode();

    String getDygameChannel();

    String getHumeChannel();

    String getPackageChannel();

    /**
     * Install, device, user and user-unique identifiers are each declared as a getter and setter
     * pair, so their values can be replaced at run time through this interface.
     */
    String getInstallId();

    void setInstallId(String installId);

    long getInstallRandomId();

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getUserId();

    void setUserId(String userId);

    Map<String, Integer> getAllPluginVersion();

    Pair<String, Integer> getPluginVersion();

    Pair<String, Integer> getHostVersion();

    Activity getGameActivity();

    DygameLogExtra getOpenURLInfo();

    void addEventExternalParam(String key, Object value);

    void addEventExternalParams(HashMap<String, Object> param);

    HashMap<String, Object> getAdAttribution();

    Context getAppContext();

    boolean isDataCheck();

    String getApkAttributionEx();

    String getApkAttribution();

    String getOpenExtraInfo();

    String getEnv();

    String getSessionValue();

    String getUserUniqueId();

    void setUserUniqueId(String value);

    String getTicketId();

    String getSettingsResponse();

    String getOsdkType();

    CommonConfig getConfig();

    InitConfig getInitConfig();

    /**
     * May return null, so callers must check the result before reading switch data.
     */
    @Nullable
    InitSwitchData getInitSwitchData();

    boolean isRunningCloud();

    int getIsCloudGameValue();

    void setRunningCloud(boolean runningCloud);

    void setCloudTest(boolean cloudTest);

    boolean isCloudTest();

    String getComponents();

    List<String> getComponentsList();

    List<ComponentDetailInfo> getComponentsDetailInfo();

    void registerGameActivityLifecycle(@NotNull IGameActivityLifecycle lifecycle);

    void unregisterGameActivityLifecycle(@NotNull IGameActivityLifecycle lifecycle);

    String getLaunchId();

    String getTraceId();

    void addDebugInfo(String key, String info);

    /**
     * There are three logging entry points: one by tag, one by event with a background flag, and
     * one by event with a withCache flag.
     */
    void sendLog(String tag, JSONObject params);

    void sendLog(boolean background, String event, JSONObject params);

    void sendLogWithCache(String event, JSONObject logV3Json, boolean withCache);

    boolean isPrivacyAgreed();

    /**
     * Boolean feature switches, one getter for each feature.
     */
    boolean getBroadcastSwitch();

    boolean getAwemeAuthSwitch();

    boolean getVideoEditSwitch();

    boolean getShareSwitch();

    boolean getProfileSwitch();

    boolean getScreenSwitch();

    boolean getAdFeatureSwitch();
}
