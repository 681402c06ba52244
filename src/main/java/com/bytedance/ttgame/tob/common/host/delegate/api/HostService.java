/*
 * Gives the rest of the SDK the host's bridges, one delegate per host library, as an IService that
 * ServiceManager hands out. Four getters are marked never null, and four others may return null
 * when that host part is absent.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api;

import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.ALoggerDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.NpthDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.SalvageLogDelegate;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.TTNetDelegate;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HostService extends IService {

    @NotNull
    ALoggerDelegate getALoggerDelegate();

    @NotNull
    AppLogDelegate getAppLogDelegate();

    @NotNull
    FrankieDelegate getFrankieDelegate();

    @NotNull
    LuffyDelegate getLuffyDelegate();

    /**
     * May be null, as may the three getters after it, so callers must check the result before
     * calling into the delegate.
     */
    @Nullable
    NpthDelegate getNpthDelegate();

    @Nullable
    PerformanceDelegate getPerformanceDelegate();

    @Nullable
    TTNetDelegate getTTNetDelegate();

    @Nullable
    SalvageLogDelegate getSalvageLogDelegate();

    boolean isHostToB();

    /**
     * Marked not null, so callers can read it without a check, though the map may still be empty.
     */
    @NotNull
    Map<String, String> getHostConstantMap();

}
