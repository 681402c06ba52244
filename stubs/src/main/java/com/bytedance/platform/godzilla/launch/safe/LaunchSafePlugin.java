// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe;

import com.bytedance.platform.godzilla.plugin.BasePlugin;

import java.util.List;

public class LaunchSafePlugin extends BasePlugin {
    public final IFetchConfig config;

    public LaunchSafePlugin(IFetchConfig config) {
        this.config = config;
    }

    public interface IFetchConfig {
        int eO();

        long eP();

        List<Strategy> eV();

        void h(String crashKey, int count);

        void a(Strategy strategy, String crashKey, int count);
    }
}
