/*
 * Keeps key-value data in SharedPreferences files named "luffy_" plus the repo name, and pulls
 * remote configs into one of them. Every get and put goes through prefs(), so a subclass that
 * overrides it moves all storage at once. update() runs the configured request and compares each
 * returned value's string form with what the remote config repo holds. It commits only the keys
 * that differ, in one edit, and then calls the listeners registered for those keys through
 * addRemoteUpdateListener. Byte arrays pass through putBytes and getBytes as unwrapped Base64
 * strings in the same files.
 */
package jaldalix.common.host

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each repo is a SharedPreferences file, which every process of the app can read. Bytes are kept
 * as Base64. update() asks the configured request for remote configs, writes them as strings into
 * the remote config repo and tells the listeners of each changed key.
 */
open class MainProcessStore(context: Context, protected val config: LuffyInitConfig) : RemoteStoreService {
    /**
     * The application context is held instead of the one passed in, so a short-lived context is
     * not kept for the store's lifetime.
     */
    private val context: Context = context.applicationContext
    /**
     * Listeners per config key; the copy-on-write lists let update() iterate them while another
     * thread registers a new listener.
     */
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ListenerAdapter>>()

    /**
     * The file name is "luffy_" followed by the repo, so the repo "a" lives in the file "luffy_a".
     */
    protected open fun prefs(repo: String): SharedPreferences =
        context.getSharedPreferences("luffy_$repo", Context.MODE_PRIVATE)

    override fun update() {
        // With no request configured, update() ends quietly and logs nothing. A thrown exception
        // is logged and also ends it, and in both cases the repo is left untouched.
        val response = try {
            config.request?.request() ?: return
        } catch (e: Exception) {
            LuffyLogger.instance.w(TAG, "update failed", e.toString())
            return
        }
        val configs = response.configs
        // A response that reports failure or carries no configs changes nothing and notifies no
        // listener.
        if (!response.success || configs == null) {
            LuffyLogger.instance.w(TAG, "update failed", response.message)
            return
        }
        val repo = prefs(REMOTE_CONFIG_REPO)
        // Keeps the order in which configs iterates, so listeners are called in that order.
        // Example: stored {a: "1"} and response {a: 1, b: true} give changed {b: "true"}, because
        // 1.toString() equals the stored "1".
        val changed = LinkedHashMap<String, String>()
        for ((key, value) in configs) {
            val text = value.toString()
            // A key missing from the repo reads as null, so it always counts as changed. Keys
            // absent from the response are never removed.
            if (repo.getString(key, null) != text) {
                changed[key] = text
            }
        }
        // commit() writes synchronously, so a listener called below that reads the repo sees the
        // new values. With no changed keys, an empty edit is still committed.
        repo.edit().apply { changed.forEach { (key, text) -> putString(key, text) } }.commit()
        LuffyLogger.instance.i(TAG, "updated keys: ${changed.keys}")
        for ((key, text) in changed) {
            // Changed keys with no registered listener are skipped.
            listeners[key]?.forEach { it.onUpdate(key, text) }
        }
    }

    override fun clear(repo: String) {
        prefs(repo).edit().clear().apply()
    }

    override fun contains(repo: String, key: String): Boolean = prefs(repo).contains(key)

    @Suppress("UNCHECKED_CAST")
    override fun getAll(repo: String): Map<String, Any>? = prefs(repo).all as Map<String, Any>?

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        prefs(repo).edit().putBoolean(key, value).apply()
    }

    override fun putInt(repo: String, key: String, value: Int) {
        prefs(repo).edit().putInt(key, value).apply()
    }

    override fun putLong(repo: String, key: String, value: Long) {
        prefs(repo).edit().putLong(key, value).apply()
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        prefs(repo).edit().putFloat(key, value).apply()
    }

    override fun putString(repo: String, key: String, value: String?) {
        prefs(repo).edit().putString(key, value).apply()
    }

    /**
     * NO_WRAP keeps the encoded text on one line, and getBytes decodes it with the same flag.
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        putString(repo, key, Base64.encodeToString(value, Base64.NO_WRAP))
    }

    override fun putStringSet(repo: String, key: String?, set: Set<String>?) {
        prefs(repo).edit().putStringSet(key, set).apply()
    }

    override fun remove(repo: String, key: String) {
        prefs(repo).edit().remove(key).apply()
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean? = prefs(repo).getBoolean(key, defValue)

    override fun getInt(repo: String, key: String, defValue: Int): Int? = prefs(repo).getInt(key, defValue)

    override fun getLong(repo: String, key: String, defValue: Long): Long? = prefs(repo).getLong(key, defValue)

    override fun getFloat(repo: String, key: String, defValue: Float): Float? = prefs(repo).getFloat(key, defValue)

    /**
     * Reads the Base64 text written by putBytes and decodes it with the same NO_WRAP flag.
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray? =
        prefs(repo).getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) }

    override fun getString(repo: String, key: String, defValue: String?): String? = prefs(repo).getString(key, defValue)

    override fun getStringSet(repo: String, key: String, defValue: Set<String>): Set<String>? =
        prefs(repo).getStringSet(key, defValue)

    override fun addRemoteUpdateListener(key: String, listener: ListenerAdapter) {
        // Adding the same listener twice means it is called twice for each change of the key.
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.add(listener)
    }

    companion object {
        /**
         * This is the repo update() writes into, so its file is "luffy__gsdk_remote_config_repo".
         */
        const val REMOTE_CONFIG_REPO = "_gsdk_remote_config_repo"
        private const val TAG = "LuffyStore"
    }
}
