package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/**
 * The host's AppLog bridge: init, ids and params, reports, and the game and whaler event helpers;
 * TobHostService picks its implementation by channel.
 */
interface AppLogDelegate : IAppLogBaseInit, IAppLogBaseParam, IAppLogBaseReport, IAppLogGameReportHelper,
    IAppLogWhalerGameHelper
