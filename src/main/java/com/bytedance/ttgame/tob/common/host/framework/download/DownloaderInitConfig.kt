/*
 * Holds the settings for one download and can be filled only through the nested Builder, because
 * the constructor and every setter are private. The Builder creates the config at once, adapts the
 * save path and derives the temp file name through DownloaderUtils. Its optional calls then add
 * backup URLs, a listener, an interceptor and a retry count. build returns that same instance, not
 * a copy, and afterwards only updateDownloaderListener changes it.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.download.utils.DownloaderUtils

class DownloaderInitConfig private constructor() {

    /**
     * Always set in the Builder's init block, which is the only way to create an instance, so
     * reading it after build does not throw.
     */
    lateinit var context: Context
        private set
    var url = ""
        private set
    var savePath = ""
        private set
    var fileName = ""
        private set
    var tempFileName = ""
        private set
    /**
     * A value of one means a single attempt with no retry, since withRetryCount stores retries
     * plus one.
     */
    var retryCount = 1
        private set
    /**
     * Backup URLs build up in call order, and duplicates are kept.
     */
    var backUrls = mutableListOf<String>()
        private set
    var downloaderListener: DownloaderListener? = null
        private set
    var callbackInMainThread: Boolean = false
        private set
    var downloaderInterceptor: DownloaderInterceptor? = null
        private set

    /**
     * Replaces only the listener and leaves callbackInMainThread as the Builder set it.
     */
    fun updateDownloaderListener(downloaderListener: DownloaderListener): DownloaderInitConfig {
        this.downloaderListener = downloaderListener
        return this
    }

    override fun toString(): String {
        return "DownloaderInitConfig(context=$context, url='$url', savePath='$savePath', fileName='$fileName', tempFileName='$tempFileName', retryCount=$retryCount, backUrls=$backUrls, downloaderListener=$downloaderListener, callbackInMainThread=$callbackInMainThread, downloaderInterceptor=$downloaderInterceptor)"
    }


    class Builder(context: Context, url: String, savePath: String, fileName: String) {

        private val initConfig = DownloaderInitConfig()

        init {
            initConfig.context = context
            initConfig.url = url
            initConfig.savePath = DownloaderUtils.adaptSavePath(context, savePath)
            initConfig.fileName = fileName
            initConfig.tempFileName = DownloaderUtils.adaptTempFileName(fileName)
        }

        fun withBackUrl(backUrl: String) = apply {
            initConfig.backUrls.add(backUrl)
        }

        fun withBackUrls(backUrls: List<String>) = apply {
            initConfig.backUrls.addAll(backUrls)
        }

        /**
         * Both listener methods also set callbackInMainThread, so whichever one runs last decides
         * both the listener and the flag.
         */
        fun withDownloaderListener(downloaderListener: DownloaderListener) = apply {
            initConfig.apply {
                this.downloaderListener = downloaderListener
                callbackInMainThread = false
            }
        }

        fun withDownloaderListenerMainThread(downloaderListener: DownloaderListener) = apply {
            initConfig.apply {
                this.downloaderListener = downloaderListener
                callbackInMainThread = true
            }
        }

        fun withDownloaderInterceptor(downloaderInterceptor: DownloaderInterceptor) = apply {
            initConfig.downloaderInterceptor = downloaderInterceptor
        }

        // Stored as the total number of attempts: the retries plus the first try
        fun withRetryCount(retryCount: Int) = apply {
            // For example, 2 retries becomes 3, while 0 or any negative value becomes 1.
            initConfig.retryCount = (retryCount + 1).coerceAtLeast(1)
        }

        /**
         * Calling this twice returns the same shared object, and later Builder calls still change
         * it.
         */
        fun build(): DownloaderInitConfig {
            return initConfig
        }

    }

}
