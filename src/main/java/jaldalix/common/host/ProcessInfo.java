package jaldalix.common.host;

import android.app.Application;
import android.os.Build;
import android.os.Process;

import com.galtenor.lbsdk.runtime.LaunchHelper;

public class ProcessInfo {
    /** This process's name; null when it can't be read. */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return LaunchHelper.getProcessName(Process.myPid());
    }
}
