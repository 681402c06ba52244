/*
 * Robolectric tests for the host's crash and event monitoring. Each test restarts the host process
 * through HostProcess, feeds it remote and debug configs, drives the SDK services, and then reads
 * what reached MonitorCrash and AppLog through their static fields. The crash test rebuilds the
 * monitor several times through startMonitor, changing cached launch data between starts to move
 * the game-crash window. The launch-strategy test crashes through the installed handler, restarts,
 * and checks which files, databases, settings and plugin flags the configured strategies removed.
 * The last two tests check the JSON merged into monitor events and the ids, events and flushes
 * passed on to AppLog.
 */
package com.bytedance.ttgame.tob.common.host.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.apm.insight.MonitorCrash;
import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.HostProcess;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.GBSDKMonitor;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.volcengine.zeus.Zeus;

import jaldalix.common.host.CrashContextHelper;
import jaldalix.common.host.PerformanceService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    /**
     * One day in milliseconds as text, 86,400,000. Multiplied by 4 below, it moves the first
     * launch 345,600,000 ms into the past, beyond the days_first of 3.
     */
    private static final String DAY_MS = String.valueOf(24L * 60 * 60 * 1000);

    @Test
    public void crashMonitorStartsWithTheHostsDetailsAndTheGameCrashWindow() throws IOException {
        Application app = HostProcess.start();
        // With days_first at 3, a first launch four days old lies outside the game-crash window,
        // which the later starts in this test rely on. key_words_default is the list the monitor
        // falls back to once that window is shut.
        HostProcess.remoteConfigs(Map.of("crash_monitor_settings", "{\"apm_crash_enabled\": true, \"days_first\": 3,"
                + " \"days_update\": 2, \"key_words_default\": [\"game\"], \"so_list_default\": [\"libgame.so\"]}"));
        // The app id and channel given here are what the started config's channel and appid tag
        // are compared with below.
        HostProcess.debugConfig(app, "{\"app_id\": \"10001\", \"channel\": \"bsdk\", \"switch_config\": {\"apm_game_crash_enable\": 1}}");
        CommonCoreData.getInstance().setUserUniqueId("player-1");
        // startMonitor clears MonitorCrash.started first, so the instance read here is the one
        // created by this init call.
        MonitorCrash crash = startMonitor();
        MonitorCrash.Config config = crash.config;
        // The version name, device id and user id come from the host's core data, the crash
        // context helper and the id set just above.
        assertEquals(CommonCoreData.getInstance().getHostVersion().first, config.versionName);
        assertEquals("bsdk", config.channel);
        assertEquals(CrashContextHelper.INSTANCE.getApmInsightDid(), config.dynamicParams.getDid());
        assertEquals("player-1", config.dynamicParams.getUserId());
        assertEquals("10001", config.pageViewTags.get("appid"));
        // First launch: the game-crash window is open, so every crash counts.
        assertEquals("1", config.pageViewTags.get("apm_game_crash_monitoring"));
        // While the window is open, the keyword list is the single pattern "." instead of the
        // configured ["game"].
        assertEquals(List.of("."), config.keyWords);

        // Tags and custom errors go through the host's NpthDelegate and land on the started
        // MonitorCrash. A custom error is recorded as "type: message: throwable", here "perf: lag:
        // java.lang.IllegalStateException: slow".
        NpthDelegate npth = ServiceManager.getService(HostService.class).getNpthDelegate();
        npth.addOrReplaceTag("scene", "battle");
        npth.reportCustomError("lag", "perf", new IllegalStateException("slow"));
        assertEquals("battle", crash.tags.get("scene"));
        assertEquals(List.of("perf: lag: java.lang.IllegalStateException: slow"), crash.customErrors);

        // Four days on, the window is closed; after an update it opens again.
        CachedDataUtils.putLong("key_apm_game_crash_first_launch_time", System.currentTimeMillis() - 4 * Long.parseLong(DAY_MS));
        // With the first launch four days back and the last launch time cleared, the next start
        // falls outside days_first, and the keyword list reverts to the configured default.
        CachedDataUtils.putLong("key_apm_game_crash_last_launch_time", 0L);
        assertEquals(List.of("game"), startMonitor().config.keyWords);
        // Storing 99 as the last version code makes the next start count as an update. The window
        // reopens and the monitoring tag reads "2" rather than the first-launch "1".
        CachedDataUtils.putLong("key_apm_game_crash_last_version_code", 99L);
        assertEquals("2", startMonitor().config.pageViewTags.get("apm_game_crash_monitoring"));

        // With apm_crash_enable at 0 the delegate starts no monitor, so startMonitor returns the
        // null it set beforehand.
        HostProcess.debugConfig(app, "{\"app_id\": \"10001\", \"switch_config\": {\"apm_crash_enable\": 0}}");
        assertNull(startMonitor());
    }

    @Test
    public void launchStrategiesRunTheirHandlersOnACrashLoop() throws Exception {
        Application app = HostProcess.start();
        // max_crash_count 2 within a crash_time_window of 60000 ms sets the crash-loop limit. Each
        // launch strategy names an action and its parameter, and an entry with throwableClassName
        // applies only to crashes of that class. crash_portraits matches known crashes by class
        // and message.
        HostProcess.remoteConfigs(Map.of("broken_settings", "{}", "performance_config", "{\"godzilla_enabled\": true,"
                + " \"max_crash_count\": 2, \"crash_time_window\": 60000, \"launch_strategies\": ["
                + "{\"strategyType\": \"del_file\", \"param\": \"bad.txt\"},"
                + "{\"strategyType\": \"del_file\", \"param\": \"kept.txt\", \"throwableClassName\": \"java.lang.OutOfMemoryError\"},"
                + "{\"strategyType\": \"del_folder\", \"param\": \"levels\"},"
                + "{\"strategyType\": \"clear_db\", \"param\": \"game.db\"},"
                + "{\"strategyType\": \"clear_settings\", \"param\": \"broken_settings\"},"
                + "{\"strategyType\": \"handle_plugin\", \"param\": \"{\\\"pluginPackageName\\\": \\\"jaldalix.plugin.x\\\", \\\"version\\\": 3}\"}],"
                + " \"crash_portraits\": [{\"throwableClassName\": \"java.lang.IllegalStateException\", \"detailMessage\": \"known\"}]}"));
        File bad = new File(app.getFilesDir(), "bad.txt");
        File kept = new File(app.getFilesDir(), "kept.txt");
        File levels = new File(app.getFilesDir(), "levels/1");
        // Every target exists before the crashes, so each later absence check shows that a
        // strategy removed it.
        assertTrue(bad.createNewFile() && kept.createNewFile() && levels.mkdirs());
        app.openOrCreateDatabase("game.db", 0, null).close();
        // The previous default handler is kept so the finally block can restore it. Otherwise the
        // handler installed by initPerformanceMonitor would stay active for later tests.
        Thread.UncaughtExceptionHandler device = Thread.getDefaultUncaughtExceptionHandler();
        try {
            new PerformanceService().initPerformanceMonitor(app);
            // Events are cleared after init, so index 0 is the first event sent by the crash
            // below.
            AppLog.events.clear();
            // An IllegalStateException whose message contains the portrait's detailMessage "known"
            // is reported as a custom error event.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("known issue"));
            assertEquals("osdk_monitor_custom_error", AppLog.events.get(0).name);
            // The crash handler itself deletes nothing: bad.txt still exists after this second
            // crash.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
            assertTrue(bad.exists());

            // The strategies run at the next start of the process, on a fresh init.
            HostProcess.start();
            new PerformanceService().initPerformanceMonitor(app);
            assertFalse(bad.exists());
            // kept.txt survives because its strategy is limited to OutOfMemoryError, and neither
            // crash was one.
            assertTrue(kept.exists());
            // The parent of levels/1 is the levels folder named by del_folder, so the whole folder
            // is gone.
            assertFalse(levels.getParentFile().exists());
            assertFalse(app.getDatabasePath("game.db").exists());
            // clear_settings empties the named remote setting to an empty object. handle_plugin
            // blocks downloads of the plugin keyed "package:version".
            assertEquals(0, HostProcess.luffy().optJsonObject("broken_settings").length());
            assertEquals(Boolean.FALSE, Zeus.allowDownload.get("jaldalix.plugin.x:3"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(device);
        }
    }

    @Test
    public void monitorEventsSendTheirMergedJsonAndABlankServiceSendsNothing() throws JSONException {
        HostProcess.start();
        IMonitorService monitor = ServiceManager.getService(IMonitorService.class);
        AppLog.events.clear();
        // On equal keys, later objects win: a goes from 1 to 2, b keeps 1, and c adds 3.
        monitor.monitorEvent("svc", new JSONObject("{\"a\": 1, \"b\": 1}"), new JSONObject("{\"a\": 2}"), new JSONObject("{\"c\": 3}"));
        // A blank service name sends no event, which is why these four calls yield three events.
        monitor.monitorEvent(" ", new JSONObject("{\"a\": 1}"), null, null);
        // ensureNotReachHere sends the tag and the throwable's stack, which starts with its
        // toString, "java.lang.Exception: x".
        monitor.ensureNotReachHere("Tag", "unexpected", new Exception("x"));
        // monitorInitEvent carries the step name and the 12 ms cost as step and duration.
        GBSDKMonitor.monitorInitEvent("osdk_monitor_init_cost", Map.of("result_type", "1"), 12L, "step_init_result");
        assertEquals(3, AppLog.events.size());
        JSONObject merged = AppLog.events.get(0).params;
        assertEquals("svc", AppLog.events.get(0).name);
        assertEquals(2, merged.getInt("a"));
        assertEquals(1, merged.getInt("b"));
        assertEquals(3, merged.getInt("c"));
        JSONObject error = AppLog.events.get(1).params;
        assertEquals("Tag", error.getString("tag"));
        assertTrue(error.getString("error_stack").startsWith("java.lang.Exception: x"));
        JSONObject init = AppLog.events.get(2).params;
        assertEquals("step_init_result", init.getString("step"));
        assertEquals(12, init.getLong("duration"));
    }

    @Test
    public void appLogGetsTheHostsIdsEventsAndFlushes() throws JSONException {
        Application app = HostProcess.start();
        GBCommonSDK.onCreate(app);
        IAppLogService appLog = GBCommonSDK.getService(IAppLogService.class);
        assertEquals(AppLog.getDid(), appLog.getDid());
        // The hashed device id is HashUtil.longHashCode applied to AppLog's device id.
        assertEquals(HashUtil.longHashCode(AppLog.getDid()), appLog.getHashDid());
        appLog.setUserUniqueID("player-2");
        assertEquals("player-2", AppLog.getUserUniqueID());
        AppLog.events.clear();
        // The last argument, 6, is sent as currency_amount on the purchase event.
        appLog.onEventPurchase("gem", "100 gems", "g100", 1, "alipay", "CNY", true, 6);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("zone", "east");
        // The extra map's entries are merged into the params of the gt_levelup event.
        appLog.levelUp(5, 120, "quest", 4, extra);
        // An external param added to core data is attached to later sendLog events, here server=s1
        // on game_event.
        CommonCoreData.getInstance().addEventExternalParam("server", "s1");
        CommonCoreData.getInstance().sendLog("game_event", new JSONObject().put("k", "v"));
        int flushes = AppLog.flushes;
        // flush forwards exactly one flush to AppLog, raising its counter by one.
        appLog.flush();
        assertEquals(flushes + 1, AppLog.flushes);
        assertEquals("purchase", AppLog.events.get(0).name);
        assertEquals(6, AppLog.events.get(0).params.getInt("currency_amount"));
        assertEquals("gt_levelup", AppLog.events.get(1).name);
        assertEquals("east", AppLog.events.get(1).params.getString("zone"));
        assertEquals("game_event", AppLog.events.get(2).name);
        assertEquals("s1", AppLog.events.get(2).params.getString("server"));
        // addCommonParams appends AppLog's device id to the URL as device_id.
        assertTrue(appLog.addCommonParams("https://api.example/x", true).contains("device_id=" + AppLog.getDid()));
        assertNotNull(CrashContextHelper.INSTANCE.getApmInsightDid());
    }

    /**
     * Clears the static started instance before init. A null result then shows that this call
     * started nothing, rather than returning a monitor left over from an earlier start.
     */
    private static MonitorCrash startMonitor() {
        MonitorCrash.started = null;
        ServiceManager.getService(HostService.class).getNpthDelegate().initNpth(CommonCoreData.getInstance().getAppContext());
        return MonitorCrash.started;
    }
}
