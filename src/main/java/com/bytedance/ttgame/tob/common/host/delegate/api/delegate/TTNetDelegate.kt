package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * The host's network (TTNet) bridge.
 */
interface TTNetDelegate
