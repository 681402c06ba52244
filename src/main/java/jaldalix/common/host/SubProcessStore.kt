package jaldalix.common.host

import android.content.Context
import android.content.SharedPreferences

/**
 * The same repos as the main process, reloaded from disk on each read. Only the main process
 * fetches remote configs, so update() here does not ask.
 */
class SubProcessStore(private val context: Context, config: LuffyInitConfig) : MainProcessStore(context, config) {

    @Suppress("DEPRECATION")
    override fun prefs(repo: String): SharedPreferences =
        context.applicationContext.getSharedPreferences("luffy_$repo", Context.MODE_MULTI_PROCESS)

    override fun update() {
        LuffyLogger.instance.i("LuffyStore", "remote configs are fetched by the main process")
    }
}
