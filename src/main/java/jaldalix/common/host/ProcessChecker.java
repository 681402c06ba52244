/*
 * Tells whether the current process is the app's message process by the ":message" suffix of its
 * name.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;

public class ProcessChecker {
    /** The app's message (push) process, named "<package>:message". */
    public static boolean isMessageProcess(Context context) {
        String name = ProcessUtils.getCurProcessName(context);
        // A null name counts as some other process.
        return name != null && name.endsWith(":message");
    }
}
