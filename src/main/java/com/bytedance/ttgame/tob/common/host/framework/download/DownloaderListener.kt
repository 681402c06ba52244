/*
 * Lifecycle callbacks for a download, each given its DownloaderInfo; onFail also receives the
 * exception describing the failure.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

interface DownloaderListener {

    fun onStart(info: DownloaderInfo)

    fun onProgress(info: DownloaderInfo)

    fun onSuccess(info: DownloaderInfo)

    fun onFail(info: DownloaderInfo, exception: DownloaderException)

}
