package com.bytedance.ttgame.tob.common.host.api.lifecycle;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/**
 * Takes the game Activity's lifecycle and hands it to the registered IGameActivityLifecycle
 * listeners.
 */
public interface IGameActivityLifecycleService extends IGameActivityLifecycle, IService {
}
