package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate

/**
 * The host's salvage-log delegate; nothing is collected yet.
 */
class SalvageLogDelegateImpl : SalvageLogDelegate {
    override fun initSalvageLog(context: Context) {
    }
}
