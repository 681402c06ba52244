package com.bytedance.ttgame.tob.framework.service.annotation;

import android.content.Context;

/**
 * A service that ServiceManager.dispatchLifecycle tells of each lifecycle event.
 */
public interface ILifecycleService extends IService {
    void onLifecycle(Context context, String event);
}
