// Stand-in for the Godzilla crash-protection SDK (closed, not served), in plain Java: no native
// hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.crash.uncaughtexecption;

import android.app.Application;

import com.bytedance.platform.godzilla.common.CrashPortrait;
import com.bytedance.platform.godzilla.plugin.BasePlugin;

import java.util.List;

/**
 * Catches an uncaught crash that one of the fetcher's portraits names (by exception class and
 * message) and reports it to the fetcher instead of letting the app die; other crashes go on.
 */
public class SuperUncaughtExceptionPlugin extends BasePlugin {
    public final ConfigFetcher fetcher;

    public SuperUncaughtExceptionPlugin(ConfigFetcher fetcher, Application application) {
        this.fetcher = fetcher;
    }

    public interface ConfigFetcher {
        void a(CrashPortrait crashPortrait);

        List<CrashPortrait> eT();

        int eU();

        String getAppVersion();
    }

    @Override
    public void start(Application application) {
        super.start(application);
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            for (CrashPortrait portrait : fetcher.eT()) {
                if (throwable.getClass().getName().equals(portrait.throwableClassName)
                        && (portrait.detailMessage == null || String.valueOf(throwable.getMessage()).contains(portrait.detailMessage))) {
                    fetcher.a(portrait);
                    return;
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
