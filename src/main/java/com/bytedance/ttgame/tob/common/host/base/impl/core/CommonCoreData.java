/*
 * Keeps the process's core SDK data in one eagerly created instance, which the core data service
 * factory returns on every lookup. Config is parsed lazily from config.json, and all three channel
 * getters read its channel field. Ids handed in by other code sit in plain fields, while the
 * install random id persists in cached data. sendLog merges the external params with each event's
 * own params and hands the result to the AppLog service, or to the info log when none is bound.
 * Many remaining getters return fixed empty, zero, false or null values.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Pair;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ComponentDetailInfo;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.galtenor.lbsdk.LebianSdk;
import com.volcengine.zeus.Zeus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The ICoreDataService: config.json, the app's version, ids the SDK is given, and events handed to
 * the AppLog service. Values nothing in the app supplies are empty or off.
 */
public class CommonCoreData implements ICoreDataService {
    private static final String TAG = "CommonCoreData";
    private static final String KEY_INSTALL_RANDOM_ID = "install_random_id";
    private static final CommonCoreData INSTANCE = new CommonCoreData();

    /**
     * Insertion-ordered, so snapshots list keys in first-insertion order; putting a key again
     * updates its value without moving it. Guarded by its own monitor.
     */
    private final Map<String, String> debugInfoParams = new LinkedHashMap<>();
    /**
     * Copied into every event that sendLog builds, before the caller's params. A caller key of the
     * same name replaces the external value in that event.
     */
    private final HashMap<String, Object> eventExternalParams = new HashMap<>();
    /**
     * Generated once when the static singleton is created, so it stays fixed for the process. Both
     * getLaunchId and getTraceId return it.
     */
    private final String launchId = UUID.randomUUID().toString();
    /**
     * Null until getConfig first parses successfully. If parsing throws, it stays null and the
     * next getConfig call tries again.
     */
    private CommonConfig config;
    private DygameLogExtra openURLInfo;
    /**
     * Weak, so holding it does not keep the Activity alive. It starts empty, and getGameActivity
     * returns null before setGameActivity runs and after the Activity is collected.
     */
    private WeakReference<Activity> gameActivity = new WeakReference<>(null);
    /**
     * These ids start as empty strings, not null. Their setters store whatever they are given,
     * null included.
     */
    private String installId = "";
    private String deviceId = "";
    private String userId = "";
    private String userUniqueId = "";
    private boolean runningCloud;
    private boolean cloudTest;

    public static CommonCoreData getInstance() {
        return INSTANCE;
    }

    @Override
    public Context getAppContext() {
        // Any RuntimeException from FrameworkInit becomes a null result, so getConfig and
        // getHostVersion can receive a null context.
        try {
            return FrameworkInit.INSTANCE.getApp();
        } catch (RuntimeException notInitYet) {
            return null;
        }
    }

    /**
     * Read from config.json on first use; a missing or broken file throws, as ConfigJsonParser says.
     */
    @Override
    public synchronized CommonConfig getConfig() {
        // The method is synchronized, so concurrent first calls parse config.json once and all get
        // the same object.
        if (config == null) {
            config = ConfigJsonParser.parse(getAppContext(), CommonConfig.class);
        }
        return config;
    }

    @Override
    public boolean isDebugMode() {
        // Forces the config load, so it throws whenever getConfig does.
        return getConfig().debugMode;
    }

    /** The SDK's parts come from plugins once the plugin framework is up. */
    @Override
    public boolean isPluginSdk() {
        return Zeus.hasInit();
    }

    @Override
    public boolean isOmnichannel() {
        return false;
    }

    @Override
    public boolean isDouyinChannel() {
        // Calling equals on the constant gives false instead of throwing when the channel is null.
        // The match is case-sensitive.
        return "douyin".equals(getDygameChannel());
    }

    @Override
    public int getUnionMode() {
        return 0;
    }

    /**
     * The three channel getters return the same config.json channel, which is an empty string when
     * the file has no channel key.
     */
    @Override
    public String getDygameChannel() {
        return getConfig().channel;
    }

    @Override
    public String getHumeChannel() {
        return getConfig().channel;
    }

    @Override
    public String getPackageChannel() {
        return getConfig().channel;
    }

    @Override
    public String getInstallId() {
        return installId;
    }

    @Override
    public void setInstallId(String installId) {
        this.installId = installId;
    }

    /** Made once per install and kept in the cached data. */
    @Override
    public synchronized long getInstallRandomId() {
        // 0 means nothing is stored yet, which is why a new id must never be 0. The synchronized
        // method keeps two first calls from storing different ids.
        long id = CachedDataUtils.getLong(KEY_INSTALL_RANDOM_ID, 0L);
        if (id == 0L) {
            // & binds tighter than |, so this is (nextLong() & Long.MAX_VALUE) | 1. The sign bit
            // is cleared and the low bit is set, giving an odd positive id. For example, 4 becomes
            // 5, and -6 becomes Long.MAX_VALUE - 5 and then Long.MAX_VALUE - 4.
            id = new Random().nextLong() & Long.MAX_VALUE | 1L;
            CachedDataUtils.putLong(KEY_INSTALL_RANDOM_ID, id);
        }
        return id;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public Map<String, Integer> getAllPluginVersion() {
        // A new empty map on each call; no plugin versions are tracked here.
        return new HashMap<>();
    }

    @Override
    public Pair<String, Integer> getPluginVersion() {
        return getHostVersion();
    }

    /** The app's version name and code. */
    @SuppressWarnings("deprecation")
    @Override
    public Pair<String, Integer> getHostVersion() {
        // A null context throws inside the try and ends in the catch, like a failed package
        // lookup; both give ("", 0).
        Context context = getAppContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the deprecated int field that the suppression above covers. A null
            // versionName becomes an empty string.
            return new Pair<>(info.versionName == null ? "" : info.versionName, info.versionCode);
        } catch (Exception e) {
            return new Pair<>("", 0);
        }
    }

    @Override
    public Activity getGameActivity() {
        return gameActivity.get();
    }

    public void setGameActivity(Activity activity) {
        // Wraps a new weak reference each time, so passing null clears the stored Activity.
        gameActivity = new WeakReference<>(activity);
    }

    @Override
    public DygameLogExtra getOpenURLInfo() {
        return openURLInfo;
    }

    public void updateDygameLogExtra(DygameLogExtra extra) {
        // Also decides what getOpenExtraInfo returns, since both use openURLInfo.
        openURLInfo = extra;
    }

    /**
     * Both adders overwrite earlier values of the same key, and what they store is merged into
     * each later sendLog event.
     */
    @Override
    public void addEventExternalParam(String key, Object value) {
        eventExternalParams.put(key, value);
    }

    @Override
    public void addEventExternalParams(HashMap<String, Object> param) {
        eventExternalParams.putAll(param);
    }

    @Override
    public HashMap<String, Object> getAdAttribution() {
        return new HashMap<>();
    }

    @Override
    public boolean isDataCheck() {
        return false;
    }

    @Override
    public String getApkAttributionEx() {
        return "";
    }

    @Override
    public String getApkAttribution() {
        return "";
    }

    @Override
    public String getOpenExtraInfo() {
        // An empty string until updateDygameLogExtra sets an extra; after that, the toString of
        // its log extra.
        return openURLInfo == null ? "" : openURLInfo.getLogExtra().toString();
    }

    @Override
    public String getEnv() {
        return "";
    }

    @Override
    public String getSessionValue() {
        return "";
    }

    @Override
    public String getUserUniqueId() {
        return userUniqueId;
    }

    @Override
    public void setUserUniqueId(String value) {
        userUniqueId = value;
    }

    @Override
    public String getTicketId() {
        return "";
    }

    @Override
    public String getSettingsResponse() {
        return "";
    }

    @Override
    public String getOsdkType() {
        return "";
    }

    @Override
    public InitConfig getInitConfig() {
        return null;
    }

    @Override
    public InitSwitchData getInitSwitchData() {
        return null;
    }

    @Override
    public boolean isRunningCloud() {
        return runningCloud;
    }

    @Override
    public int getIsCloudGameValue() {
        // 1 when running in the cloud, else 0.
        return runningCloud ? 1 : 0;
    }

    @Override
    public void setRunningCloud(boolean runningCloud) {
        this.runningCloud = runningCloud;
    }

    @Override
    public void setCloudTest(boolean cloudTest) {
        this.cloudTest = cloudTest;
    }

    @Override
    public boolean isCloudTest() {
        return cloudTest;
    }

    @Override
    public String getComponents() {
        return "";
    }

    @Override
    public List<String> getComponentsList() {
        return new ArrayList<>();
    }

    @Override
    public List<ComponentDetailInfo> getComponentsDetailInfo() {
        return new ArrayList<>();
    }

    @Override
    public void registerGameActivityLifecycle(IGameActivityLifecycle lifecycle) {
        GameActivityLifecycleService.Companion.registerGameActivityLifecycle(lifecycle);
    }

    @Override
    public void unregisterGameActivityLifecycle(IGameActivityLifecycle lifecycle) {
        GameActivityLifecycleService.Companion.unregisterGameActivityLifecycle(lifecycle);
    }

    @Override
    public String getLaunchId() {
        return launchId;
    }

    @Override
    public String getTraceId() {
        return launchId;
    }

    @Override
    public void addDebugInfo(String key, String info) {
        addDebugInfoParam(key, info);
    }

    public void addDebugInfoParam(String key, String value) {
        // Writes and snapshots both lock the map itself, so a snapshot never sees a half-done put.
        synchronized (debugInfoParams) {
            debugInfoParams.put(key, value);
        }
    }

    public Map<String, String> getDebugInfoParams() {
        synchronized (debugInfoParams) {
            // The copy is taken under the lock and wrapped read-only, so later puts do not change
            // a snapshot already returned.
            return Collections.unmodifiableMap(new LinkedHashMap<>(debugInfoParams));
        }
    }

    /** Events go to the AppLog service with the external params added; without one, to the log. */
    @Override
    public void sendLog(String tag, JSONObject params) {
        // A new object per call, so neither the external params map nor the caller's JSON is
        // modified.
        JSONObject event = new JSONObject();
        try {
            // External params go in first, so a caller key of the same name wins: external level=1
            // with params level=3 sends level=3.
            for (Map.Entry<String, Object> param : eventExternalParams.entrySet()) {
                event.put(param.getKey(), param.getValue());
            }
            // With null params, only the external params are sent.
            if (params != null) {
                for (java.util.Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.put(key, params.get(key));
                }
            }
        } catch (Exception e) {
            // A put that throws keeps whatever was copied so far, and the event is still sent
            // below.
            ALogger.w(TAG, "event params of " + tag, e);
        }
        // Looked up on every call. When the lookup yields null, the event only reaches the info
        // log.
        IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
        if (appLog != null) {
            appLog.onEventV3(tag, event);
        } else {
            ALogger.i(TAG, "event " + tag + ": " + event);
        }
    }

    @Override
    public void sendLog(boolean background, String event, JSONObject params) {
        // The background flag does not change the path; the event goes through sendLog(tag,
        // params).
        sendLog(event, params);
    }

    @Override
    public void sendLogWithCache(String event, JSONObject logV3Json, boolean withCache) {
        // withCache does not change the path either; the event takes the same route as
        // sendLog(tag, params).
        sendLog(event, logV3Json);
    }

    @Override
    public boolean isPrivacyAgreed() {
        // Asked of the third-party SDK on every call; the answer is not cached here.
        return LebianSdk.isPrivacyChecked();
    }

    /**
     * This switch and every one below it are fixed at false.
     */
    @Override
    public boolean getBroadcastSwitch() {
        return false;
    }

    @Override
    public boolean getAwemeAuthSwitch() {
        return false;
    }

    @Override
    public boolean getVideoEditSwitch() {
        return false;
    }

    @Override
    public boolean getShareSwitch() {
        return false;
    }

    @Override
    public boolean getProfileSwitch() {
        return false;
    }

    @Override
    public boolean getScreenSwitch() {
        return false;
    }

    @Override
    public boolean getAdFeatureSwitch() {
        return false;
    }
}
