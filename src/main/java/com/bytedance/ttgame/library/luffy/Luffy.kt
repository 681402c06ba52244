/*
 * Declares named key-value repositories and remote config reads behind one abstract class, and
 * getInstance returns the host store's instance. Repo methods take the repo name first, then a
 * key. The opt methods read remote config by key alone, each with a fallback except the JSON
 * readers, and addRemoteUpdateListener subscribes to changes of one key.
 */
package com.bytedance.ttgame.library.luffy

import android.content.Context
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import jaldalix.common.host.LuffyInitConfig
import jaldalix.common.host.LuffyRemoteStore
import org.json.JSONArray
import org.json.JSONObject

/**
 * Key-value repos and the remote config repo. The one instance is the host's LuffyRemoteStore.
 */
abstract class Luffy {
    abstract fun init(context: Context?, config: LuffyInitConfig?)
    abstract fun update()
    abstract fun clear(repo: String)
    abstract fun contains(repo: String, key: String): Boolean
    abstract fun getAll(repo: String): Map<String, Any>
    abstract fun putBoolean(repo: String, key: String, value: Boolean)
    abstract fun putInt(repo: String, key: String, value: Int)
    abstract fun putLong(repo: String, key: String, value: Long)
    abstract fun putFloat(repo: String, key: String, value: Float)
    abstract fun putString(repo: String, key: String, value: String?)
    abstract fun putBytes(repo: String, key: String, value: ByteArray)
    /**
     * The only put whose key and value may both be null.
     */
    abstract fun putStringSet(repo: String, key: String?, set: Set<String>?)
    abstract fun remove(repo: String, key: String)
    abstract fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean
    abstract fun getInt(repo: String, key: String, defValue: Int): Int
    abstract fun getLong(repo: String, key: String, defValue: Long): Long
    abstract fun getFloat(repo: String, key: String, defValue: Float): Float
    abstract fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray
    /**
     * Both the default and the result are nullable, so null can be passed as the default and can
     * come back.
     */
    abstract fun getString(repo: String, key: String, defValue: String?): String?
    abstract fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>
    abstract fun optBoolean(key: String, defValue: Boolean): Boolean
    abstract fun optInt(key: String, defValue: Int): Int
    abstract fun optLong(key: String, defValue: Long): Long
    abstract fun optDouble(key: String, d: Double): Double
    abstract fun optString(key: String, fallback: String): String
    /**
     * The JSON readers take no fallback, yet their return types are non-null, so an implementation
     * has to produce some array or object.
     */
    abstract fun optJsonArray(key: String): JSONArray
    abstract fun optJsonObject(key: String): JSONObject
    abstract fun addRemoteUpdateListener(key: String, listener: RemoteConfigListener?, callbackOnMain: Boolean)

    companion object {
        // Exposes getInstance as a static method to Java callers, so they need not go through
        // Luffy.Companion.
        @JvmStatic
        fun getInstance(): Luffy = LuffyRemoteStore.instance
    }
}
