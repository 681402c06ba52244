/*
 * Sets up the host's logger and may give out its writer, which callers must null-check.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ALoggerDelegate {

    void initALogger(@NotNull Context context);

    @Nullable
    LoggerWriter getLoggerWriter();
}
