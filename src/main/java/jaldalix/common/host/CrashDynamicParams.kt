/*
 * Supplies the crash monitor with a device id from AppLog, returned as null when it is missing or
 * blank, and with the user unique id from core data.
 */
package jaldalix.common.host

import com.apm.applog.AppLog
import com.apm.insight.MonitorCrash
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

internal class CrashDynamicParams : MonitorCrash.Config.IDynamicParams {
    override fun getDid(): String? {
        val did = AppLog.getInstance("APM_AID_PLACEHOLDER")?.did
        return if (did.isNullOrBlank()) null else did
    }

    override fun getUserId(): String {
        return CommonCoreData.getInstance().getUserUniqueId()
    }
}
