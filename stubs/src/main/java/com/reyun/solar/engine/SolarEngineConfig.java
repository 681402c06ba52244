// Stand-in for the SolarEngine analytics SDK (not served): the init options, none set by the app.
package com.reyun.solar.engine;

public class SolarEngineConfig {
    public static class Builder {
        public SolarEngineConfig build() {
            return new SolarEngineConfig();
        }
    }
}
