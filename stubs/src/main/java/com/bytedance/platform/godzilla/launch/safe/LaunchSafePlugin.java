// Stand-in for the Godzilla crash-protection SDK (closed, not served), in plain Java: no native
// hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait;
import com.bytedance.platform.godzilla.plugin.BasePlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each uncaught crash (time, exception class, message, thread). When a start finds as many
 * crashes as the config's count within its time window, that is a crash loop: each strategy whose
 * portrait fits the last crash runs its handler, and the config hears of it.
 */
public class LaunchSafePlugin extends BasePlugin {
    private static final String PREFS = "godzilla_launch_safe";
    private static final String KEY = "crashes";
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

    @Override
    public void start(Application application) {
        super.start(application);
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        List<String[]> crashes = new ArrayList<>();
        long since = System.currentTimeMillis() - config.eP();
        for (String record : prefs.getString(KEY, "").split("\n")) {
            String[] fields = record.split("\t", -1);
            if (fields.length == 4 && Long.parseLong(fields[0]) >= since) {
                crashes.add(fields);
            }
        }
        if (!crashes.isEmpty() && crashes.size() >= config.eO()) {
            String[] last = crashes.get(crashes.size() - 1);
            config.h(last[1], crashes.size());
            for (Strategy strategy : config.eV()) {
                if (fits(strategy.portrait, last)) {
                    if (strategy.handler != null) {
                        strategy.handler.at(strategy.context != null ? strategy.context : application);
                    }
                    config.a(strategy, last[1], crashes.size());
                }
            }
            prefs.edit().remove(KEY).commit();
        }
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            String record = System.currentTimeMillis() + "\t" + throwable.getClass().getName() + "\t"
                    + clean(throwable.getMessage()) + "\t" + clean(thread.getName());
            String old = prefs.getString(KEY, "");
            prefs.edit().putString(KEY, old.isEmpty() ? record : old + "\n" + record).commit();
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    private static String clean(String text) {
        return text == null ? "" : text.replace('\t', ' ').replace('\n', ' ');
    }

    /** A portrait field left empty fits any crash. */
    private static boolean fits(CrashPortrait portrait, String[] crash) {
        return portrait == null || (empty(portrait.throwableClassName) || portrait.throwableClassName.equals(crash[1]))
                && (empty(portrait.detailMessage) || crash[2].contains(portrait.detailMessage))
                && (empty(portrait.threadName) || portrait.threadName.equals(crash[3]));
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
