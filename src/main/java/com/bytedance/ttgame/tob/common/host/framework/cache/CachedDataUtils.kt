/*
 * Reads and writes single string and long values through the host's Luffy delegate, always in the
 * repo that the delegate names by getSpRepoName. initLuffy is passed straight through.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache

import android.content.Context
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Values the SDK keeps between runs, in the Luffy delegate's own repo.
 */
object CachedDataUtils {
    /**
     * A getter, not a stored field: ServiceManager is asked again on each use, so every get or put
     * looks the service up twice, once for the repo name.
     */
    private val luffyDelegate: LuffyDelegate
        get() = ServiceManager.getService(HostService::class.java).luffyDelegate

    @JvmStatic
    fun initLuffy(context: Context) = luffyDelegate.initLuffy(context)

    @JvmStatic
    fun getString(key: String, def: String?): String? = luffyDelegate.getString(luffyDelegate.getSpRepoName(), key, def)

    @JvmStatic
    fun putString(key: String, value: String?) = luffyDelegate.putString(luffyDelegate.getSpRepoName(), key, value)

    @JvmStatic
    fun getLong(key: String, def: Long): Long = luffyDelegate.getLong(luffyDelegate.getSpRepoName(), key, def)

    @JvmStatic
    fun putLong(key: String, value: Long) = luffyDelegate.putLong(luffyDelegate.getSpRepoName(), key, value)
}
