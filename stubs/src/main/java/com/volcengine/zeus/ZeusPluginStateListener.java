// Stand-in for the Zeus plugin framework (closed, not served): hears plugin state events.
package com.volcengine.zeus;

public abstract class ZeusPluginStateListener {
    public abstract void onStateChangeOnCurThread(String packageName, int eventType, Object... params);
}
