/*
 * Forwards each get, put and query to the injected Luffy instance with the same repo, key and
 * default. initLuffy builds a LuffyInitConfig from whether the process is the main one, keeps it
 * and hands it to luffy.init. updateLuffy then sets the request on that same object before calling
 * luffy.update, so initLuffy must run first for a request to be stored.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyRequest
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import org.json.JSONObject

/**
 * The host's LuffyDelegate over the Luffy store.
 */
class LuffyDelegateImpl(private val luffy: Luffy) : LuffyDelegate {
    /**
     * This is the same instance that was passed to luffy.init, so setting request here changes the
     * config Luffy was given.
     */
    private var config: LuffyInitConfig? = null

    override fun initLuffy(context: Context) {
        val initConfig = LuffyInitConfig(ProcessUtils.isInMainProcess(context))
        config = initConfig
        luffy.init(context, initConfig)
    }

    override fun updateLuffy(request: LuffyRequest?) {
        // Before initLuffy the config is null: the request is dropped, yet luffy.update() still
        // runs.
        config?.request = request
        luffy.update()
    }

    override fun getString(repoName: String, key: String, def: String?): String? = luffy.getString(repoName, key, def)

    override fun getInt(repoName: String, key: String, def: Int): Int = luffy.getInt(repoName, key, def)

    override fun getFloat(repoName: String, key: String, def: Float): Float = luffy.getFloat(repoName, key, def)

    override fun getLong(repoName: String, key: String, def: Long): Long = luffy.getLong(repoName, key, def)

    override fun getBoolean(repoName: String, key: String, def: Boolean): Boolean = luffy.getBoolean(repoName, key, def)

    override fun getAll(repoName: String): Map<String, Any> = luffy.getAll(repoName)

    override fun putString(repoName: String, key: String, value: String?) = luffy.putString(repoName, key, value)

    override fun putInt(repoName: String, key: String, value: Int) = luffy.putInt(repoName, key, value)

    override fun putFloat(repoName: String, key: String, value: Float) = luffy.putFloat(repoName, key, value)

    override fun putLong(repoName: String, key: String, value: Long) = luffy.putLong(repoName, key, value)

    override fun putBoolean(repoName: String, key: String, value: Boolean) = luffy.putBoolean(repoName, key, value)

    override fun remove(repoName: String, key: String) = luffy.remove(repoName, key)

    override fun contains(repoName: String, key: String): Boolean = luffy.contains(repoName, key)

    override fun clear(repoName: String) = luffy.clear(repoName)

    override fun optJsonObject(key: String): JSONObject = luffy.optJsonObject(key)

    /**
     * Always the constant _gsdk_sp_repo, whatever repos Luffy holds.
     */
    override fun getSpRepoName(): String = SP_REPO

    override fun addRemoteUpdateListener(key: String, listener: LuffyUpdateListener?, callbackOnMain: Boolean) {
        // Wraps the host listener in a Luffy RemoteConfigListener that forwards the key and value.
        // A null listener is passed to Luffy as null.
        val adapted = listener?.let { RemoteConfigListener { k, value -> it.onUpdate(k, value) } }
        luffy.addRemoteUpdateListener(key, adapted, callbackOnMain)
    }

    companion object {
        private const val SP_REPO = "_gsdk_sp_repo"
    }
}
