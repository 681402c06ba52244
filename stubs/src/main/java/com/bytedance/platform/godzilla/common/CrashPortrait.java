// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.common;

public class CrashPortrait extends com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait {
    public String updateVersion;
}
