// Stand-in for the APM crash SDK (closed, not served): keeps its settings.
package com.apm.insight;

public class Npth {
    private static final ConfigManager configManager = new ConfigManager();

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static class ConfigManager {
        public boolean debugMode;

        public void setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
        }
    }
}
