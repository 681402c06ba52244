/*
 * Every call names its repo before its key, so one implementation serves many separate stores;
 * update() and the per-key listeners handle values pushed from the remote config.
 */
package jaldalix.common.host

/**
 * A backing store for LuffyRemoteStore: named repos of typed values, and the remote config repo
 * that update() refreshes.
 */
interface RemoteStoreService {
    /**
     * Implementations may decline to fetch; the sub-process store only logs here.
     */
    fun update()
    fun clear(repo: String)
    fun contains(repo: String, key: String): Boolean
    /**
     * May return null rather than an empty map.
     */
    fun getAll(repo: String): Map<String, Any>?
    fun putBoolean(repo: String, key: String, value: Boolean)
    fun putInt(repo: String, key: String, value: Int)
    fun putLong(repo: String, key: String, value: Long)
    fun putFloat(repo: String, key: String, value: Float)
    /**
     * putString and putStringSet accept null values, and putStringSet a null key as well; the
     * other puts do not.
     */
    fun putString(repo: String, key: String, value: String?)
    fun putBytes(repo: String, key: String, value: ByteArray)
    fun putStringSet(repo: String, key: String?, set: Set<String>?)
    fun remove(repo: String, key: String)
    /**
     * Each getter takes a default yet returns a nullable type, so callers get a nullable result
     * whatever default they pass.
     */
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean?
    fun getInt(repo: String, key: String, defValue: Int): Int?
    fun getLong(repo: String, key: String, defValue: Long): Long?
    fun getFloat(repo: String, key: String, defValue: Float): Float?
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray?
    fun getString(repo: String, key: String, defValue: String?): String?
    fun getStringSet(repo: String, key: String, defValue: Set<String>): Set<String>?
    fun addRemoteUpdateListener(key: String, listener: ListenerAdapter)
}
