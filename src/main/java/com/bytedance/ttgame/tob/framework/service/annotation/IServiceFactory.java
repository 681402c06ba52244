package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * Creates a service for a service config.
 */
public interface IServiceFactory {
    IService create();
}
