// Stand-in for the SolarEngine analytics SDK (not served): the init result callback.
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
