package com.bytedance.ttgame.tob.framework.service.annotation;

/**
 * A service that ServiceManager binds and hands out.
 */
public interface IService {
}
