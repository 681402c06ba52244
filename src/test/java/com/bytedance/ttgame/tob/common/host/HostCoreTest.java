/*
 * Robolectric tests of the host core, each starting from HostProcess.start so static state left by
 * earlier tests is gone. They check that ServiceManager binds the host's implementations, that
 * config.json and the debug config file parse or fail as expected, and how each switch is resolved
 * from its sources in order. They also check that ALogger and ALog reach android.util.Log, and
 * that framework init sets up resource lookup by name, the top-activity tracker and the cached
 * data store.
 */
package com.bytedance.ttgame.tob.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService;
import com.bytedance.ttgame.tob.common.host.base.api.config.SwitchConfigV2;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.impl.config.SwitchConfigService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.impl.TobHostService;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import osdk.com.ss.android.agilelogger.ALog;

@RunWith(RobolectricTestRunner.class)
public class HostCoreTest {

    @Test
    public void boundInterfacesGiveTheHostsImplementationsOnce() {
        // start() resets the statics and reruns framework init, so the bindings below are made
        // fresh.
        HostProcess.start();
        assertTrue(ServiceManager.getService(HostService.class) instanceof TobHostService);
        assertSame(CommonCoreData.getInstance(), ServiceManager.getService(ICoreDataService.class));
        ISwitchConfigService switches = ServiceManager.getService(ISwitchConfigService.class);
        assertTrue(switches instanceof SwitchConfigService);
        // A second lookup returns the same object, so the switch service is created once and then
        // cached.
        assertSame(switches, ServiceManager.getService(ISwitchConfigService.class));
        // The constant map names the file ConfigJsonParser reads; the config test repoints it and
        // restores it.
        assertEquals("config.json", ServiceManager.getService(HostService.class).getHostConstantMap().get("CONFIG_JSON_PATH_KEY"));
    }

    @Test
    public void configAssetBindsToBeansAndABrokenFileFails() throws IOException {
        Application app = HostProcess.start();
        CommonConfig config = ConfigJsonParser.parse(app, CommonConfig.class);
        assertEquals("10001", config.appId);
        // The asset sets initSwitchEnable to 1, while robustEnable stays -1, the value an unset v2
        // switch keeps.
        assertEquals(1, config.mSwitchConfigV1.initSwitchEnable);
        assertEquals(-1, config.mSwitchConfigV2.robustEnable);
        assertEquals("10001", CommonCoreData.getInstance().getConfig().appId);
        // Parsing by section name reads just that object from the file.
        assertEquals(-1, ConfigJsonParser.parse(app, "switch_config_v2", SwitchConfigV2.class).apmAlogEnable);
        assertNull(ConfigJsonParser.parse(app, "absent", SwitchConfigV2.class));
        // An absent section and a non-object value such as app_id both give null rather than
        // throwing.
        assertNull(ConfigJsonParser.parse(app, "app_id", SwitchConfigV2.class));

        // A local test build reads the debug file in place of the asset.
        HostProcess.debugConfig(app, "{\"app_id\": \"42\"}");
        // debugConfig writes the file, marks the app debuggable and restarts, so this parse reads
        // 42 instead of the asset's 10001.
        assertEquals("42", ConfigJsonParser.parse(app, CommonConfig.class).appId);
        // A top-level JSON array makes the parse throw IllegalArgumentException.
        HostProcess.debugConfig(app, "[1, 2]");
        try {
            ConfigJsonParser.parse(app, CommonConfig.class);
            fail("a config that is not an object");
        } catch (IllegalArgumentException expected) {
        }
        // With the debuggable flag cleared the debug file is ignored, so the repointed asset path
        // below is what gets read.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        HostProcess.start();
        // An absent asset makes getOriginalConfigData throw; the finally block restores the key so
        // later tests read config.json.
        ServiceManager.getService(HostService.class).getHostConstantMap().put("CONFIG_JSON_PATH_KEY", "missing.json");
        try {
            ConfigJsonParser.getOriginalConfigData(app);
            fail("a missing config file");
        } catch (IllegalArgumentException expected) {
        } finally {
            ServiceManager.getService(HostService.class).getHostConstantMap().put("CONFIG_JSON_PATH_KEY", "config.json");
        }
    }

    @Test
    public void switchesFollowConfigV1ThenRemoteSettingsThenConfigV2ThenDefault() throws IOException {
        // With an empty config and no remote settings each switch takes its default: init and
        // robust on, both crash switches off.
        ISwitchConfigService switches = switches("{}", new HashMap<>());
        assertTrue(switches.initSwitchEnable());
        assertFalse(switches.apmCrashEnable());
        assertFalse(switches.apmGameCrashEnable());
        assertTrue(switches.robustEnable());
        assertTrue(switches.zeusPluginUpdateEnable());

        // Remote settings arrive as one JSON string per settings entry, as a settings response
        // carries them.
        Map<String, Object> remote = new HashMap<>();
        remote.put("init_settings", "{\"init_switch_enabled\": false}");
        remote.put("crash_monitor_settings", "{\"apm_crash_enabled\": true}");
        remote.put("switch_settings", "{\"robust_enable\": 0, \"apm_alog_enable\": 1, \"metasec_did_enable\": 7}");
        // Config v2 sets apm_alog_enable 0 against remote 1, and the remote value wins;
        // metasec_did_enable of 7 in the remote settings still ends off with v2 at 0, while
        // metasec_signature_enable of 2 in v2 reads as on.
        switches = switches("{\"switch_config_v2\": {\"apm_alog_enable\": 0, \"metasec_did_enable\": 0,"
                + " \"early_settings_enable\": 0, \"metasec_signature_enable\": 2}}", remote);
        // The init and crash settings entries override the defaults: init off, apm crash on.
        assertFalse(switches.initSwitchEnable());
        assertTrue(switches.apmCrashEnable());
        assertFalse(switches.robustEnable());
        assertTrue(switches.apmAlogEnable());
        assertFalse(switches.metasecDidEnable());
        assertFalse(switches.earlySettingsEnable());
        assertTrue(switches.metasecSignatureEnable());

        // A v1 switch_config section now overrides the same remote settings: init back on, apm
        // crash off, game crash on.
        switches = switches("{\"switch_config\": {\"init_switch_enable\": 1, \"apm_crash_enable\": 0,"
                + " \"apm_game_crash_enable\": 1}}", remote);
        assertTrue(switches.initSwitchEnable());
        assertFalse(switches.apmCrashEnable());
        assertTrue(switches.apmGameCrashEnable());
    }

    @Test
    public void aloggerAndALogReachTheLoggerWriter() {
        HostProcess.start();
        // Clearing the shadow log keeps only the lines logged below.
        ShadowLog.clear();
        ALogger.v("HostLog", "v");
        ALogger.d("HostLog", "d");
        ALogger.i("HostLog", "i");
        // The throwable travels with the line, so its expected entry ends in the exception's
        // message.
        ALogger.w("HostLog", "w", new IllegalStateException("warned"));
        ALogger.e("HostLog", "e");
        ALog.i("HostLog", "from alog");
        // A null message from ALog writes nothing, so the expected list ends at the info line.
        ALog.e("HostLog", (String) null);
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HostLog")) {
            lines.add(item.type + ":" + item.msg + (item.throwable == null ? "" : ":" + item.throwable.getMessage()));
        }
        // Each call maps to the matching android.util.Log priority, e.g. ALogger.w becomes
        // Log.WARN.
        assertEquals(List.of(Log.VERBOSE + ":v", Log.DEBUG + ":d", Log.INFO + ":i", Log.WARN + ":w:warned",
                Log.ERROR + ":e", Log.INFO + ":from alog"), lines);
    }

    @Test
    public void frameworkInitFindsResourcesByNameAndTracksTheTopActivity() {
        Application app = HostProcess.start();
        assertSame(app, FrameworkInit.INSTANCE.getApp());
        // DynamicR finds ids by name and type just as Resources.getIdentifier does, and gives 0
        // for an unknown name.
        assertEquals(app.getResources().getIdentifier("app_name", "string", app.getPackageName()),
                DynamicR.getResId("app_name", "string"));
        assertNotEquals(0, DynamicR.getResId("app_name", "string"));
        assertEquals(0, DynamicR.getResId("no_such_name", "string"));

        // setup() drives the activity to resumed, after which the tracker reports it as the top
        // activity.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), ActivityLifecycleManager.getInstance().getTopActivityBackup());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), ActivityLifecycleManager.getInstance().getTopActivityBackup());
        // Pausing and stopping leave the backup in place; destroying the activity clears it to
        // null rather than falling back to the first activity.
        second.pause().stop();
        assertSame(second.get(), ActivityLifecycleManager.getInstance().getTopActivityBackup());
        second.destroy();
        assertNull(ActivityLifecycleManager.getInstance().getTopActivityBackup());

        // Framework init readies the cached data store.
        CachedDataUtils.putLong("launches", 3L);
        assertEquals(3L, CachedDataUtils.getLong("launches", 0L));
    }

    /**
     * debugConfig restarts the framework after the remote settings are set, and the switch
     * assertions show those settings still apply afterwards.
     */
    private static ISwitchConfigService switches(String config, Map<String, Object> remote) throws IOException {
        Application app = HostProcess.start();
        HostProcess.remoteConfigs(remote);
        HostProcess.debugConfig(app, config);
        return ServiceManager.getService(ISwitchConfigService.class);
    }
}
