// Stand-in for the APM crash SDK (closed, not served): it keeps the config it was started with,
// its tags and the custom errors it is given, and uploads nothing.
package com.apm.insight;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorCrash {
    public static MonitorCrash started;
    public final Config config;
    public final Map<String, String> tags = new HashMap<>();
    public final List<String> customErrors = new ArrayList<>();

    private MonitorCrash(Config config) {
        this.config = config;
    }

    /**
     * The Context is ignored and no crash handler is installed here, whereas the APM SDK's initSDK
     * starts crash capture for the app.
     */
    public static MonitorCrash initSDK(Context context, Config config) {
        started = new MonitorCrash(config);
        return started;
    }

    public void addTags(String key, String value) {
        tags.put(key, value);
    }

    public void reportCustomErr(String message, String type, Throwable throwable) {
        customErrors.add(type + ": " + message + ": " + throwable);
    }

    public static class Config {
        public String aid;
        public String token;
        public int versionCode;
        public String versionName;
        public List<String> keyWords = new ArrayList<>();
        public List<String> soList = new ArrayList<>();
        public boolean traceDump;
        public String channel;
        public boolean debugMode;
        public IDynamicParams dynamicParams;
        public ICustomData customData;
        public Map<String, String> pageViewTags = new HashMap<>();

        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }

        /** Data added to each crash report. */
        public interface ICustomData {
            Map<String, String> getCustomData();
        }

        public static Config sdk(String aid) {
            Config config = new Config();
            config.aid = aid;
            return config;
        }

        public Config token(String token) {
            this.token = token;
            return this;
        }

        public Config versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Config versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Config keyWords(String... keyWords) {
            this.keyWords = Arrays.asList(keyWords);
            return this;
        }

        public Config soList(String... soList) {
            this.soList = Arrays.asList(soList);
            return this;
        }

        public Config traceDump(boolean traceDump) {
            this.traceDump = traceDump;
            return this;
        }

        public Config channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Config debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Config dynamicParams(IDynamicParams params) {
            this.dynamicParams = params;
            return this;
        }

        public Config customData(ICustomData data) {
            this.customData = data;
            return this;
        }

        public Config pageViewTags(Map<String, String> tags) {
            this.pageViewTags = tags;
            return this;
        }

        public Config build() {
            return this;
        }
    }
}
