// Stand-in for the Godzilla crash-protection SDK (closed, not served): keeps what it is given; no
// native hooks. Obfuscated member names are as the callers spell them.
package com.bytedance.platform.godzilla.launch.safe;

import android.content.Context;

import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler;
import com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait;

public class Strategy {
    public final CrashPortrait portrait;
    public final CrashHandler handler;
    public final int maxCount;
    public final Context context;

    public Strategy(CrashPortrait portrait, CrashHandler handler, int maxCount, Context context) {
        this.portrait = portrait;
        this.handler = handler;
        this.maxCount = maxCount;
        this.context = context;
    }
}
