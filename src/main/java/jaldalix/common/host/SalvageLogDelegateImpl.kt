package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * At start, sends on the app-log events that the last run left unsent.
 */
class SalvageLogDelegateImpl : SalvageLogDelegate {
    override fun initSalvageLog(context: Context) {
        ServiceManager.getService(HostService::class.java).appLogDelegate.flush()
    }
}
