/*
 * Declares no members, so implementing it only marks a class as this type.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

interface DownloaderInterceptor
