package jaldalix.common.host

import android.content.Context
import android.content.pm.ApplicationInfo
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

/**
 * What the crash monitor is told about the app: its APM device id, channel and debug state.
 */
object CrashContextHelper {
    /** Debug lines are written in debug mode or a debuggable build. */
    fun isLogEnabled(context: Context?): Boolean =
        isDebugMode(context) || (context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

    fun getApmInsightDid(): String = CrashDynamicParams().did ?: ""

    fun getChannel(context: Context): String = CommonCoreData.getInstance().dygameChannel

    fun isDebugMode(context: Context?): Boolean = CommonCoreData.getInstance().config?.debugMode ?: false
}
