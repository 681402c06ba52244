/*
 * Acts as the process-wide facade for a key-value store and its remote config: init picks a
 * main-process or sub-process store, and every later call delegates to it through the volatile
 * service field. Each public method first offers its arguments to PatchProxy, and a non-null
 * answer replaces the method's own result. Calls made while service is null log a warning and
 * return the caller's default or an empty container. Exceptions from the store are logged and
 * swallowed the same way, except in update. The opt readers take raw strings from the
 * "_gsdk_remote_config_repo" repo and turn them into typed values or JSON, so init must run before
 * any read or write can reach a store.
 */
package jaldalix.common.host

import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no data of its own. Its state is the service, context and mainProcess fields, which init
 * sets. Callers share the single object kept in the companion.
 */
class LuffyRemoteStore : Luffy() {
    @Volatile
    @JvmField
    var service: RemoteStoreService? = null
    /**
     * Stores the application context rather than the one passed to init, so the long-lived
     * singleton holds no reference to a shorter-lived context.
     */
    private var context: Context? = null
    private val TAG = "LuffyImpl"
    /**
     * Starts as true and is overwritten from config in init before the branch that reads it.
     */
    private var mainProcess = true

    /**
     * Both arguments are force-unwrapped, so a null context or config throws NullPointerException
     * before service is assigned, and the store stays unusable. Calling init again replaces
     * service with a fresh store of the chosen type.
     */
    override fun init(context: Context?, config: LuffyInitConfig?) {
        // Offers the call to any installed patch redirect first. A non-null return means a patch
        // handled it, and the original body is skipped. The same guard opens every method below.
        if (PatchProxy.proxy(arrayOf<Any?>(context, config), this, changeQuickRedirect, false, "d46831881a46701f24294d7de9c48e90") != null) {
            return
        }
        this.context = context!!.applicationContext
        mainProcess = config!!.mainProcess
        // This branch fixes which store type serves all later calls, until init runs again.
        if (mainProcess) {
            service = MainProcessStore(context, config)
            LuffyLogger.instance.d(TAG, "do sdk init on main process")
        } else {
            service = SubProcessStore(context, config)
            LuffyLogger.instance.i(TAG, "do sdk init on sub process")
        }
    }

    override fun update() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "9243d93d49a63b95296b9810187bc1d1") != null) {
            return
        }
        // The safe call makes update do nothing before init. There is no try here, so an exception
        // from the store reaches the caller.
        service?.update()
    }

    /**
     * Unlike the writers below, clear logs no null-service warning. Before init the safe call
     * skips the store silently, while exceptions from the store are still logged.
     */
    override fun clear(repo: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo), this, changeQuickRedirect, false, "efc6780af05e629d8b41fe44ddd77b22") != null) {
            return
        }
        try {
            service?.clear(repo)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    override fun contains(repo: String, key: String): Boolean {

        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key), this, changeQuickRedirect, false, "5321f038afa065e01f065a625848974e")
        if (patchRedirect != null) {
            return patchRedirect.result as Boolean
        }
        // The method returns false in three cases: there is no store, the store answers null
        // (caught by the elvis), or the store throws. A false therefore does not tell an absent
        // key apart from an unavailable store.
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "contains", "$repo+$key")
            return false
        }
        return try {
            service?.contains(repo, key) ?: false
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            false
        }
    }

    /**
     * The store's map is returned as the store gives it, only cast. If the store returns null,
     * casting null to the non-null Map type throws, and the catch turns that into the empty
     * HashMap at the end. Any other throw ends the same way.
     */
    override fun getAll(repo: String): Map<String, Any> {

        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo), this, changeQuickRedirect, false, "405fecfc8881b3d9f05f7fab95483247")
        if (patchRedirect != null) {
            return patchRedirect.result as Map<String, Any>
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getAll", "repo: $repo")
            // Builds a new empty map on each fallback, so one caller's changes to it never reach
            // another caller.
            return HashMap<String, Any>()
        }
        try {
            return service?.getAll(repo) as Map<String, Any>
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }

        return HashMap()
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        // The Boolean reaches the proxy as a byte, so putBoolean("r", "k", true) offers ("r", "k",
        // 1) and false offers 0.
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, (if (value) 1 else 0).toByte()), this, changeQuickRedirect, false, "d1064da9732a048ef810deaf5b6cfaf0") != null) {
            return
        }
        // All writers share this shape. With no store the write is dropped after a warning that
        // names the method and repo+key: repo "settings" with key "volume" logs "settings+volume".
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "putBoolean", "$repo+$key")
            return
        }
        try {
            service?.putBoolean(repo, key, value)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "3f386c6b0d3c435805633cfe597deb84") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "putInt", "$repo+$key")
            return
        }
        try {
            service?.putInt(repo, key, value)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "14d769335b9daf0d710b0f38222237ba") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "putLong", "$repo+$key")
            return
        }
        try {
            service?.putLong(repo, key, value)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    /**
     * A null value is forwarded unchanged, and what the store does with it is up to service.
     */
    override fun putString(repo: String, key: String, value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "257e11238d732c4370e662aa7565d456") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "putString", "$repo+$key")
            return
        }
        try {
            service?.putString(repo, key, value)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "309ddbd7a4302fd540c37333e71b3756") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "putFloat", "$repo+$key")
            return
        }
        try {
            service?.putFloat(repo, key, value)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    /**
     * The array reference is handed straight to the store.
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "91713d330d986f45848c8db12ac5a04c") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "putBytes", "$repo+$key")
            return
        }
        try {
            service?.putBytes(repo, key, value)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    override fun remove(repo: String, key: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key), this, changeQuickRedirect, false, "bc095fa715d597954c20e76668486cf0") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "remove", "$repo+$key")
            return
        }
        try {
            service?.remove(repo, key)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {

        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key, (if (defValue) 1 else 0).toByte()), this, changeQuickRedirect, false, "f66c75f6538ee6b603f2ce70eb75f558")
        if (patchRedirect != null) {
            return patchRedirect.result as Boolean
        }
        // All typed readers share this shape. They return defValue when there is no store, when
        // the store answers null, or when it throws. For example, getInt("r", "k", 7) before init
        // logs a warning and returns 7.
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getBoolean", "$repo+$key")
            return defValue
        }
        return try {
            service?.getBoolean(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }

    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {

        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "abc12d29433d27d5335ef43f17c11311")
        if (patchRedirect != null) {
            return patchRedirect.result as Int
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getInt", "$repo+$key")
            return defValue
        }
        return try {
            service?.getInt(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "895abd198eed0a66e08e428dca283675")
        if (patchRedirect != null) {
            return patchRedirect.result as Long
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getLong", "$repo+$key")
            return defValue
        }
        return try {
            service?.getLong(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "ceee7e519465b88dd10d68dc98aed792")
        if (patchRedirect != null) {
            return patchRedirect.result as Float
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getFloat", "$repo+$key")
            return defValue
        }
        return try {
            service?.getFloat(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    /**
     * On any fallback the caller's own defValue array comes back as the same reference.
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "776df703c0a811080d524146abac8c6d")
        if (patchRedirect != null) {
            return patchRedirect.result as ByteArray
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getBytes", "$repo+$key")
            return defValue
        }
        return try {
            service?.getBytes(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    /**
     * defValue may itself be null, so a null result can mean either a stored null string passed
     * back by the store or a fallback.
     */
    override fun getString(repo: String, key: String, defValue: String?): String? {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "0acde28fae931a912522511caa63a424")
        if (patchRedirect != null) {
            return patchRedirect.result as String?
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getString", "$repo+$key")
            return defValue
        }

        return try {
            service?.getString(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValues), this, changeQuickRedirect, false, "c8ef5fca76528fde2330f90c334573f0")
        if (patchRedirect != null) {
            return patchRedirect.result as Set<String>
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "getStringSet", "$repo+$key")
            return defValues
        }
        try {
            // The nested return inside the elvis leaves the method with defValues when the store
            // answers null, without reaching the catch.
            return service?.getStringSet(repo, key, defValues) ?: return defValues
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
        return defValues
    }

    companion object {
        /**
         * A static slot read by every PatchProxy guard in this class, shared by all instances.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Created eagerly when the companion is initialised, before init runs. The lint
         * suppression concerns the context field, which init fills with the application context.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        val instance = LuffyRemoteStore()

        /**
         * Returns the same object as the instance field. No lazy creation happens here.
         */
        fun getInstance(): LuffyRemoteStore {
            return instance
        }
    }

    /**
     * All number and boolean opt readers fetch the raw string from "_gsdk_remote_config_repo",
     * using "" as the store default, and hand it to ValueConverter. When the converter yields
     * null, defValue is returned. Their warnings carry no repo+key, only the method name.
     */
    override fun optBoolean(key: String, defValue: Boolean): Boolean {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(key, (if (defValue) 1 else 0).toByte()), this, changeQuickRedirect, false, "b7c3818f86f51edc9e102300050bee56")
        if (patchRedirect != null) {
            return patchRedirect.result as Boolean
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "optBoolean")
            return defValue
        }
        return try {
            ValueConverter.instance.parseBoolean(service?.getString("_gsdk_remote_config_repo", key, "")) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    /**
     * The same path as optBoolean: optInt("k", 5) returns 5 whenever the converter gives null for
     * the string it receives.
     */
    override fun optInt(key: String, defValue: Int): Int {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(key, defValue), this, changeQuickRedirect, false, "fde5e829af0377587ab6725abbd1696f")
        if (patchRedirect != null) {
            return patchRedirect.result as Int
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "optInt")
            return defValue
        }
        return try {
            ValueConverter.instance.parseInt(service?.getString("_gsdk_remote_config_repo", key, "")) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    /**
     * The same path again, with parseLong and a Long default.
     */
    override fun optLong(key: String, defValue: Long): Long {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(key, defValue), this, changeQuickRedirect, false, "a129a6bae6435b8645be04c4781f97cb")
        if (patchRedirect != null) {
            return patchRedirect.result as Long
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "optLong")
            return defValue
        }
        return try {
            ValueConverter.instance.parseLong(service?.getString("_gsdk_remote_config_repo", key, "")) ?: defValue
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            defValue
        }
    }

    /**
     * Here the parameter d plays the role that defValue plays in the other opt readers.
     */
    override fun optDouble(key: String, d: Double): Double {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(key, d), this, changeQuickRedirect, false, "8116bf242056d0e5655b57f06e6a686c")
        if (patchRedirect != null) {
            return patchRedirect.result as Double
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "optDouble")
            return d
        }
        return try {
            ValueConverter.instance.parseDouble(service?.getString("_gsdk_remote_config_repo", key, "")) ?: d
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            d
        }
    }

    /**
     * Unlike the other opt readers, this one uses fallback itself as the store default and runs no
     * conversion, so the stored text comes back as it is.
     */
    override fun optString(key: String, fallback: String): String {
        val patchRedirect2 = PatchProxy.proxy(arrayOf<Any?>(key, fallback), this, changeQuickRedirect, false, "2b469631f5795b091278965ad143c323")
        if (patchRedirect2 != null) {
            return patchRedirect2.result as String
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "optString")
            return fallback
        }
        return try {
            // A missing key, a null from getString or a throw gives fallback.
            service?.getString("_gsdk_remote_config_repo", key, fallback) ?: fallback
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            fallback
        }
    }

    /**
     * A null or "" value gives an empty array without any parsing. Other text goes to the
     * JSONArray constructor: "[1,2]" yields a two-element array, while "{}" or "abc" throws
     * JSONException, which is caught and also gives an empty array.
     */
    override fun optJsonArray(key: String): JSONArray {
        val patchRedirect2 = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, "673d90f8c281bb11ff1702d9b54b90a5")
        if (patchRedirect2 != null) {
            return patchRedirect2.result as JSONArray
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "optJsonArray")
            return JSONArray()
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            if (value != null && value.isNotEmpty()) {
                JSONArray(value)
            } else {
                JSONArray()
            }
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            JSONArray()
        }
    }

    /**
     * Follows the same path as optJsonArray. {"a":1} gives an object with key a, while "[1]"
     * throws JSONException and ends as an empty JSONObject. A new object is built on every
     * fallback.
     */
    override fun optJsonObject(key: String): JSONObject {
        val patchRedirect2 = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, "bdf53c25b529ea0cb18a47da95b231dc")
        if (patchRedirect2 != null) {
            return patchRedirect2.result as JSONObject
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "optJsonObject")
            return JSONObject()
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            if (value != null && value.isNotEmpty()) {
                JSONObject(value)
            } else {
                JSONObject()
            }
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
            JSONObject()
        }
    }

    /**
     * Here both key and set may be null, unlike in the other writers, and both go to the store
     * unchanged. With repo "r" and a null key, the string template makes the warning read
     * "r+null".
     */
    override fun putStringSet(repo: String, key: String?, set: Set<String>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, set), this, changeQuickRedirect, false, "24612d3145ca77268cdfef485bf7a268") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "putStringSet", "$repo+$key")
            return
        }
        try {
            service?.putStringSet(repo, key, set)
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }

    /**
     * callbackOnMain reaches the proxy as byte 1 or 0. Each call wraps the listener, even a null
     * one, in a new ListenerAdapter together with callbackOnMain, so the store only ever sees the
     * adapter. Registering the same listener twice therefore hands the store two distinct adapter
     * objects.
     */
    override fun addRemoteUpdateListener(key: String, listener: RemoteConfigListener?, callbackOnMain: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(key, listener, (if (callbackOnMain) 1 else 0).toByte()), this, changeQuickRedirect, false, "14178808d4804c2600189b5ee66ff52a") != null) {
            return
        }
        if (service == null) {
            LuffyLogger.instance.w(TAG, "service died or null", "addRemoteUpdateListener")
            return
        }
        try {
            service?.addRemoteUpdateListener(key, ListenerAdapter(listener, callbackOnMain))
        } catch (e: Throwable) {
            LuffyLogger.instance.w(TAG, e.toString())
        }
    }
}
