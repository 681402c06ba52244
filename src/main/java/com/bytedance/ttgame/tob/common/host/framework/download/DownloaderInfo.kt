/*
 * Describes one download: its id, its URL, and where the finished and temporary files go. It also
 * holds progress counters that change only through withProcessInfo or withDownloadTime. Both of
 * those methods change this object and return it for chaining. copyToAnother builds a separate
 * instance with the same values, so a snapshot can be handed out while the original keeps
 * changing.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import java.io.File

class DownloaderInfo(
    val id: String,
    val url: String,
    val savePath: String,
    val fileName: String,
    val tempFileName: String
) {

    var curBytes = 0L
        private set

    var totalBytes = 0L
        private set

    var downloadTime = 0L
        private set

    /**
     * Joins the folder and name with the platform separator; for example, savePath /data/dl and
     * fileName a.apk give /data/dl/a.apk.
     */
    val fullFileName: String
        get() = "$savePath${File.separator}$fileName"

    val fullTempFileName: String
        get() = "$savePath${File.separator}$tempFileName"

    override fun toString(): String {
        return "DownloaderInfo(id='$id', url='$url', savePath='$savePath', fileName='$fileName', tempFileName='$tempFileName', curBytes=$curBytes, totalBytes=$totalBytes, downloadTime=$downloadTime)"
    }

    /**
     * The new object shares no state with this one, so later progress updates here do not reach
     * the copy.
     */
    fun copyToAnother() = DownloaderInfo(id, url, savePath, fileName, tempFileName).withProcessInfo(
        curBytes,
        totalBytes,
        downloadTime
    )

    fun withProcessInfo(
        curBytes: Long,
        totalBytes: Long,
        downloadTime: Long
    ): DownloaderInfo {
        this.curBytes = curBytes
        this.totalBytes = totalBytes
        this.downloadTime = downloadTime
        return this
    }

    fun withDownloadTime(downloadTime: Long): DownloaderInfo {
        this.downloadTime = downloadTime
        return this
    }

    fun deleteAll() {
        deleteCompletedFile()
        deleteTempFile()
    }

    fun deleteCompletedFile() {
        deleteFile(File(fullFileName))
    }

    fun deleteTempFile() {
        deleteFile(File(fullTempFileName))
    }

    /**
     * runCatching swallows any exception, and the Boolean from delete is ignored, so a file that
     * stays on disk gives no signal.
     */
    private fun deleteFile(file: File) {
        runCatching {
            if (file.exists()) {
                file.delete()
            }
        }
    }

}
