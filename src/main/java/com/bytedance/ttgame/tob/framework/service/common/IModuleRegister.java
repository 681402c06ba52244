package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

import java.util.Collection;
import java.util.Map;

/**
 * What one module registers, found by ServiceManager as {@code ModuleRegister__<module>}: its
 * service configs and its lifecycle services.
 */
public interface IModuleRegister {
    Map<Class, IServiceConfig<?>> registerServices();

    Collection<Class> getLifecycleServices();
}
