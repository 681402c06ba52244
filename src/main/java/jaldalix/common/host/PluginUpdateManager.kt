package jaldalix.common.host

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import jaldalix.android.arch.lifecycle.LiveData
import jaldalix.android.arch.lifecycle.MutableLiveData
import org.json.JSONObject

/**
 * The plugin update state that the update screen follows, and its events.
 */
object PluginUpdateManager {
    private val updateState = MutableLiveData<PluginUpdateState>()
    @Volatile
    private var dialogShowing = false

    fun getUpdateStateLiveData(): LiveData<PluginUpdateState> = updateState

    /** The state is set on the main thread, where the screen observes it. */
    fun postState(state: PluginUpdateState) = AppExecutors.getInstance().mainThread().execute { updateState.value = state }

    fun setUpdateDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    fun isUpdateDialogShowing(): Boolean = dialogShowing

    fun reportEvent(event: String, params: JSONObject?) {
        CommonCoreData.getInstance().sendLog(event, params ?: JSONObject())
    }
}
