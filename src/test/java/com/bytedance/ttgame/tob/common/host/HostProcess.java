/*
 * Makes each Robolectric test behave as a new process: start() clears the statics, flags and
 * registries the host keeps, drops some ServiceManager bindings, then reruns FrameworkInit on the
 * test application. remoteConfigs feeds a settings answer through the LuffyDelegate, debugConfig
 * switches the config source to a debug file and restarts, and await pumps the main looper until a
 * condition holds. Tests call start() before the other helpers, which expect a freshly initialised
 * framework.
 */
package com.bytedance.ttgame.tob.common.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService;

import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyResponse;
import com.bytedance.ttgame.tob.common.host.base.impl.lifecycle.GameActivityLifecycleService;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.main.InitCallbackWrapper;
import com.bytedance.ttgame.tob.common.host.base.api.utils.DebugUtils;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import com.bytedance.frankie.Frankie;

import jaldalix.common.host.CrashMonitorSettings;
import com.volcengine.zeus.Zeus;

import jaldalix.common.host.CrashRescuer;
import jaldalix.common.host.PluginHostManager;
import jaldalix.common.host.PluginUpdateManager;
import jaldalix.common.host.DebugModeManager;
import jaldalix.common.host.DebugSettings;
import jaldalix.common.host.PatchController;
import jaldalix.common.host.PatchManager;
import jaldalix.common.host.InitSettings;
import jaldalix.common.host.PerformanceConfig;
import jaldalix.common.host.SwitchSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The host framework as a new process starts it: what the last test's process kept is dropped. */
public final class HostProcess {
    private HostProcess() {
    }

    public static Application start() {
        // Each reflective write targets a field by its name; a renamed field surfaces as the
        // IllegalStateException below, not as a skipped reset.
        try {
            set(ConfigJsonParser.class, null, "sConfigData");
            set(CommonCoreData.class, CommonCoreData.getInstance(), "config");
            set(ActivityLifecycleManager.class, null, "shared");
            set(SwitchSettings.class, null, "shared");
            set(CrashMonitorSettings.class, null, "shared");
            set(PerformanceConfig.class, null, "shared");
            set(InitSettings.class, null, "current");
            set(CrashRescuer.class, null, "sInstance");
            set(PatchManager.class, null, "mPatchManager");
            set(DebugSettings.class, null, "shared");
            // The Zeus class's init flag, plugin map and listener list are reset so plugin state
            // does not carry between tests.
            Field zeusReady = Zeus.class.getDeclaredField("init");
            zeusReady.setAccessible(true);
            zeusReady.set(null, false);
            Zeus.getPlugins().clear();
            Field listeners = Zeus.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((java.util.List<?>) listeners.get(null)).clear();
            // The plugin host's init state returns to 0 and the update dialog flag to false.
            PluginHostManager.initState = 0;
            PluginUpdateManager.INSTANCE.setUpdateDialogShowing(false);
            // Clears three boolean flags in one loop: mInit lives on DebugUtils, the other two on
            // DebugModeManager.
            for (String flag : new String[] {"initialized", "interceptorRegistered", "mInit"}) {
                Class<?> owner = flag.equals("mInit") ? DebugUtils.class : DebugModeManager.class;
                Field field = owner.getDeclaredField(flag);
                field.setAccessible(true);
                field.set(null, false);
            }
            // Clearing this lets GBCommonSDK.onCreate set up again; HostApiTest checks that a
            // second onCreate after start() logs nothing more.
            Field prepared = GBCommonSDK.class.getDeclaredField("isExecuteOnCreate");
            prepared.setAccessible(true);
            prepared.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Removing these bindings makes the next lookup build the services again from the current
        // config, which the switch tests depend on.
        for (Class<?> service : new Class<?>[] {ISwitchConfigService.class, GBCommonApi.class,
                IGameActivityLifecycleService.class, IRetrofitService.class}) {
            ServiceManager.getServicesMap().remove(service);
        }
        // Init callbacks and game lifecycle listeners registered by earlier tests are dropped so
        // they hear nothing here.
        InitCallbackWrapper.globalCallbackSet.clear();
        GameActivityLifecycleService.lifecycleList.clear();
        GameActivityLifecycleService.lifecycleListenerList.clear();
        // Resets Frankie and PatchController state the previous test may have left.
        Frankie.getInstance().init(null);
        PatchController.getInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        // FrameworkInit runs after every reset so it rebuilds from a clean state; its application
        // is the one returned.
        FrameworkInit.INSTANCE.init(app);
        return app;
    }

    /** The remote settings answer these configs, as a settings request would. */
    public static void remoteConfigs(Map<String, Object> configs) {
        // The supplier returns a successful LuffyResponse wrapping the given map, which
        // updateLuffy takes as the settings answer.
        luffy().updateLuffy(() -> new LuffyResponse(true, "", configs));
    }

    public static LuffyDelegate luffy() {
        return ServiceManager.getService(HostService.class).getLuffyDelegate();
    }

    /** The config file a local test build reads before the asset, from a fresh load. */
    public static void debugConfig(Application app, String json) throws IOException {
        // The file goes into the cache dir, and its path is stored under
        // debug_config_json_file_path in the cached data store.
        File file = new File(app.getCacheDir(), "debug_config.json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        // The debug file is read only for a debuggable app, so the flag is set here; HostCoreTest
        // clears it to go back to the asset.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        CachedDataUtils.putString("debug_config_json_file_path", file.getPath());
        // start() drops the cached parse and reruns init, so the config is read again from the new
        // file.
        start();
    }

    /** Runs the main looper until the condition holds, as the device would while work goes on. */
    public static void await(BooleanSupplier condition) {
        // A ten-second wall-clock limit; past it the test fails instead of hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper runs work posted to the main thread, such as callbacks
            // waiting there.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Sets the field to null; target is null for static fields and the instance for instance
     * fields, as with CommonCoreData's config.
     */
    private static void set(Class<?> type, Object target, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }
}
