package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate

/**
 * The host's hot-patch delegate; patches are not joined yet, so none load and init reports false.
 */
class FrankieDelegateImpl : FrankieDelegate {
    override fun init(app: Context, isMainProcess: Boolean): Boolean = false

    override fun loadLocalPatch() {
    }

    override fun fetchRemotePatch() {
    }
}
