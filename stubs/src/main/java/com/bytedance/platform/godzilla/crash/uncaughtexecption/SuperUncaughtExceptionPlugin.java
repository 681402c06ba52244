// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.crash.uncaughtexecption;

import android.app.Application;

import com.bytedance.platform.godzilla.common.CrashPortrait;
import com.bytedance.platform.godzilla.plugin.BasePlugin;

import java.util.List;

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
}
