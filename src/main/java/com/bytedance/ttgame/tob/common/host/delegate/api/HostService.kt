package com.bytedance.ttgame.tob.common.host.delegate.api

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate
import com.bytedance.ttgame.tob.framework.service.annotation.IService

interface HostService : IService {

    val aLoggerDelegate: ALoggerDelegate

    val appLogDelegate: AppLogDelegate

    val frankieDelegate: FrankieDelegate

    val luffyDelegate: LuffyDelegate

    /**
     * The four delegates above are non-null; this one and the next three may be null, so callers
     * must handle their absence.
     */
    val npthDelegate: NpthDelegate?

    val performanceDelegate: PerformanceDelegate?

    val tTNetDelegate: TTNetDelegate?

    val salvageLogDelegate: SalvageLogDelegate?

    val isHostToB: Boolean

    /**
     * Read-only map of string keys to string values; looking up a missing key yields null.
     */
    val hostConstantMap: Map<String, String>

}
