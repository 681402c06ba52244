/*
 * Implements HostService by handing out one delegate per subsystem. Each public getter forwards to
 * a private loader that reads a `by lazy` property, so a delegate is built on its first request
 * and the same instance is returned afterwards. The app log delegate is chosen once, on first
 * access, using the ICoreDataService obtained from ServiceManager. The constant map is filled on
 * its first read and the same HashMap is returned every time.
 */
package com.bytedance.ttgame.tob.common.host.delegate.impl

import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import jaldalix.common.host.DouyinAppLogDelegate
import jaldalix.common.host.DefaultAppLogDelegate
import jaldalix.common.host.NpthDelegateImpl
import jaldalix.common.host.ALoggerDelegateImpl
import jaldalix.common.host.LuffyDelegateImpl
import jaldalix.common.host.TTNetDelegateImpl
import jaldalix.common.host.SalvageLogDelegateImpl
import jaldalix.common.host.PerformanceService
import jaldalix.common.host.FrankieDelegateImpl

class TobHostService : HostService {

    /**
     * Kotlin's default lazy mode is synchronized, so each delegate below is constructed at most
     * once even if several threads request it first. If a constructor throws, the property stays
     * uninitialized and construction is retried on the next access.
     */
    private val lazyNpthDelegate: NpthDelegateImpl by lazy { NpthDelegateImpl() }
    /**
     * Luffy.getInstance() is called only when this delegate is first requested, not when
     * TobHostService is constructed.
     */
    private val lazyLuffyDelegate: LuffyDelegateImpl by lazy { LuffyDelegateImpl(Luffy.getInstance()) }
    private val lazySalvageLogDelegate: SalvageLogDelegateImpl by lazy { SalvageLogDelegateImpl() }
    private val lazyALoggerDelegate: ALoggerDelegateImpl by lazy { ALoggerDelegateImpl() }
    // The app log implementation depends on whether the game runs on the Douyin channel
    private val lazyApplogDelegate: AppLogDelegate by lazy {
        // The lookup runs on the first getAppLogDelegate call, so ICoreDataService must be
        // registered with ServiceManager by then. The isDouyinChannel() result is read once, and a
        // later change does not replace the cached delegate.
        val iCoreDataService = ServiceManager.getService(ICoreDataService::class.java)
        if (iCoreDataService.isDouyinChannel()) {
            DouyinAppLogDelegate()
        } else {
            DefaultAppLogDelegate()
        }
     }
    private val lazyFrankieDelegate: FrankieDelegateImpl by lazy { FrankieDelegateImpl() }
    private val lazyPerformanceDelegate: PerformanceService by lazy { PerformanceService() }
    private val lazyTtnetDelegate: TTNetDelegateImpl by lazy { TTNetDelegateImpl() }
    /**
     * Backing store for getHostConstantMap. It starts empty and is populated by
     * loadHostConstantMap.
     */
    private val hostConstantStore: HashMap<String, String> = HashMap()
    private fun loadALoggerDelegate(): ALoggerDelegateImpl {
        return lazyALoggerDelegate
    }
    private fun getApplogDelegate(): AppLogDelegate{
        return lazyApplogDelegate
    }

    private fun loadFrankieDelegate(): FrankieDelegateImpl {
        return lazyFrankieDelegate
    }
    private fun loadHostConstantMap(): HashMap<String, String> {

        // Emptiness serves as the not-yet-filled marker. The first call inserts
        // CONFIG_JSON_PATH_KEY -> "config.json", and later calls find one entry and skip the
        // insert. If the map is ever emptied, the next call adds the entry again.
        if (hostConstantStore.isEmpty()) {
            hostConstantStore["CONFIG_JSON_PATH_KEY"] = "config.json"
        }
        return hostConstantStore
    }
    private fun loadLuffyDelegate(): LuffyDelegateImpl {
        return lazyLuffyDelegate
    }
    private fun loadNpthDelegate(): NpthDelegateImpl {
        return lazyNpthDelegate
    }
    private fun loadPerformanceDelegate(): PerformanceService {
        return lazyPerformanceDelegate
    }
    private fun loadSalvageLogDelegate(): SalvageLogDelegateImpl {
        return lazySalvageLogDelegate
    }
    private fun getTtnetDelegate(): TTNetDelegateImpl {
        return lazyTtnetDelegate
    }


    override fun getAppLogDelegate(): AppLogDelegate {
        return getApplogDelegate()
    }

    override fun getTTNetDelegate(): TTNetDelegate {
        return getTtnetDelegate()
    }

    override fun getALoggerDelegate(): ALoggerDelegate {
        return loadALoggerDelegate()
    }

    override fun getFrankieDelegate(): FrankieDelegate {
        return loadFrankieDelegate()
    }

    override fun getLuffyDelegate(): LuffyDelegate {
        return loadLuffyDelegate()
    }

    override fun getNpthDelegate(): NpthDelegate {
        return loadNpthDelegate()
    }

    override fun getPerformanceDelegate(): PerformanceDelegate {
        return loadPerformanceDelegate()
    }

    override fun getSalvageLogDelegate(): SalvageLogDelegate {
        return loadSalvageLogDelegate()
    }

    /**
     * Callers receive the same backing HashMap instance each time, exposed through the read-only
     * Map type.
     */
    override fun getHostConstantMap(): Map<String, String> {
        return loadHostConstantMap()
    }


    /**
     * This host implementation returns true unconditionally.
     */
    override fun isHostToB(): Boolean {
        return true
    }
}
