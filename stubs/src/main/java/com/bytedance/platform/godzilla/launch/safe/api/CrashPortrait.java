// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe.api;

public class CrashPortrait {
    public String processName;
    public String clazzName;
    public String methodName;
    public String threadName;
    public String detailMessage;
    public String throwableClassName;
    public String osVersion;
}
