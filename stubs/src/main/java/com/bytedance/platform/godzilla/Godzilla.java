// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla;

import android.app.Application;

import com.bytedance.platform.godzilla.plugin.BasePlugin;
import com.bytedance.platform.godzilla.plugin.StartType;

import java.util.ArrayList;
import java.util.List;

public class Godzilla {
    private static Godzilla instance;
    public final Application application;
    public final List<BasePlugin> plugins;
    public final List<StartType> started = new ArrayList<>();

    private Godzilla(Builder builder) {
        application = builder.application;
        plugins = builder.plugins;
    }

    public static Godzilla init(Godzilla godzilla) {
        instance = godzilla;
        return godzilla;
    }

    public static Godzilla with() {
        return instance;
    }

    public void start() {
        for (BasePlugin plugin : plugins) {
            plugin.start(application);
        }
    }

    public void start(StartType type) {
        started.add(type);
    }

    public static class Builder {
        private final Application application;
        private final List<BasePlugin> plugins = new ArrayList<>();

        public Builder(Application application) {
            this.application = application;
        }

        public Builder plugin(BasePlugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Godzilla build() {
            return new Godzilla(this);
        }
    }
}
