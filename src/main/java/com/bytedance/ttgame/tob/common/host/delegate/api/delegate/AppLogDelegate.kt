package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * The host's AppLog bridge; TobHostService picks its implementation by channel.
 */
interface AppLogDelegate
