/*
 * Declares a key-value config store split into named repositories. It offers typed getters with
 * caller-supplied defaults, typed putters, removal, a contains check and clearing. It also covers
 * initialization, an update driven by a LuffyRequest that may be null, and listeners for remote
 * changes registered by key.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

import org.json.JSONObject

interface LuffyDelegate {

    fun initLuffy(context: Context)

    fun updateLuffy(request: LuffyRequest?)

    /**
     * Only getString accepts a nullable default and may return null; the other getters take and
     * return non-null primitive values.
     */
    fun getString(repoName: String, key: String, def: String?): String?

    fun getInt(repoName: String, key: String, def: Int): Int

    fun getFloat(repoName: String, key: String, def: Float): Float

    fun getLong(repoName: String, key: String, def: Long): Long

    fun getBoolean(repoName: String, key: String, def: Boolean): Boolean

    fun getAll(repoName: String): Map<String, Any>

    fun putString(repoName: String, key: String, value: String?)

    fun putInt(repoName: String, key: String, value: Int)

    fun putFloat(repoName: String, key: String, value: Float)

    fun putLong(repoName: String, key: String, value: Long)

    fun putBoolean(repoName: String, key: String, value: Boolean)

    fun remove(repoName: String, key: String)

    fun contains(repoName: String, key: String): Boolean

    fun clear(repoName: String)

    /**
     * Unlike the typed accessors, optJsonObject and addRemoteUpdateListener take no repoName.
     */
    fun optJsonObject(key: String): JSONObject

    fun getSpRepoName(): String

    /**
     * callbackOnMain selects whether the listener should be called on the main thread; the
     * listener itself may be null.
     */
    fun addRemoteUpdateListener(key: String, listener: LuffyUpdateListener?, callbackOnMain: Boolean)
}
