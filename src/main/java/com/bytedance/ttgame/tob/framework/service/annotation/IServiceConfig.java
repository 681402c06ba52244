package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Creates the implementation of one service interface. ServiceManager finds it as the class
 * {@code <Interface>__ServiceConfig}.
 */
public interface IServiceConfig<T> {
    T newInstance();
}
