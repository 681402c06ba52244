package com.bytedance.ttgame.tob.common.host;

import android.app.Application;

import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyResponse;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import jaldalix.common.host.CrashMonitorSettings;
import jaldalix.common.host.InitSettings;
import jaldalix.common.host.PerformanceConfig;
import jaldalix.common.host.SwitchSettings;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** The host framework as a new process starts it: what the last test's process kept is dropped. */
final class HostProcess {
    private HostProcess() {
    }

    static Application start() {
        try {
            set(ConfigJsonParser.class, null, "sConfigData");
            set(CommonCoreData.class, CommonCoreData.getInstance(), "config");
            set(ActivityLifecycleManager.class, null, "shared");
            set(SwitchSettings.class, null, "shared");
            set(CrashMonitorSettings.class, null, "shared");
            set(PerformanceConfig.class, null, "shared");
            set(InitSettings.class, null, "current");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ServiceManager.getServicesMap().remove(ISwitchConfigService.class);
        Application app = RuntimeEnvironment.getApplication();
        FrameworkInit.INSTANCE.init(app);
        return app;
    }

    /** The remote settings answer these configs, as a settings request would. */
    static void remoteConfigs(Map<String, Object> configs) {
        luffy().updateLuffy(() -> new LuffyResponse(true, "", configs));
    }

    static LuffyDelegate luffy() {
        return ServiceManager.getService(HostService.class).getLuffyDelegate();
    }

    private static void set(Class<?> type, Object target, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }
}
