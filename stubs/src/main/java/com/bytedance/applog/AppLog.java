// Stand-in for the AppLog analytics SDK (closed, not served): it keeps what it is given and sends
// nothing. Its device ids are made here once, as the SDK's
// device registration would give them.
package com.bytedance.applog;

import android.content.Context;
import android.net.Uri;

import com.bytedance.applog.event.IEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppLog {
    /** An event as onEventV3 was given it. */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static final List<Event> events = new ArrayList<>();
    public static final Map<String, Object> headerInfo = new HashMap<>();
    public static final Map<String, String> commonParams = new HashMap<>();
    public static final List<Object> observers = new ArrayList<>();
    public static int flushes;
    private static InitConfig initConfig;
    private static final String did = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    private static final String iid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
    private static final String sessionId = UUID.randomUUID().toString();
    private static String userUniqueId = "";
    private static long userId;
    private static String userAgent = "";
    private static String abVersion = "";
    private static boolean encryptAndCompress = true;

    public static synchronized void init(Context context, InitConfig config) {
        initConfig = config;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    public static String getAppId() {
        return initConfig == null ? "" : initConfig.getAid();
    }

    public static void setEventHandler(IEventHandler handler) {
        observers.add(handler);
    }

    public static void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static void setActiveCustomParams(IActiveCustomParamsCallback callback) {
        observers.add(callback);
    }

    public static void addSessionHook(ISessionObserver observer) {
        observers.add(observer);
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    /**
     * getSsid, getUdid, getOpenUdid and getClientUdid all return the device id in this stub,
     * whereas the SDK hands out a separate id for each.
     */
    public static String getSsid() {
        return did;
    }

    public static String getUdid() {
        return did;
    }

    public static String getOpenUdid() {
        return did;
    }

    public static String getClientUdid() {
        return did;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static String getUserID() {
        return String.valueOf(userId);
    }

    public static void setUserID(long id) {
        userId = id;
    }

    public static void setExternalAbVersion(String version) {
        abVersion = version;
    }

    public static void setEncryptAndCompress(boolean flag) {
        encryptAndCompress = flag;
    }

    public static boolean getEncryptAndCompress() {
        return encryptAndCompress;
    }

    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    public static synchronized void setHeaderInfo(HashMap<String, Object> info) {
        headerInfo.putAll(info);
    }

    public static synchronized void putCommonParams(Context context, Map<String, String> params, boolean isRequest, Level level) {
        commonParams.putAll(params);
    }

    /**
     * Only device_id, iid and the stored common params are appended here, while the SDK adds its
     * full set of network common params.
     */
    public static synchronized String addNetCommonParams(Context context, String url, boolean withCommonParams, Level level) {
        if (!withCommonParams) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("device_id", did).appendQueryParameter("iid", iid);
        for (Map.Entry<String, String> param : commonParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public static synchronized void onEventV3(String name, JSONObject params) {
        events.add(new Event(name, params == null ? new JSONObject() : params));
    }

    /**
     * Only counts calls in this stub; the SDK's flush sends the events it has queued.
     */
    public static synchronized void flush() {
        flushes++;
    }
}
