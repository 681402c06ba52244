/*
 * Prepares file system locations and keys for downloads. adaptSavePath turns a blank or custom
 * directory into an existing absolute path with no trailing slash, adaptTempFileName names the
 * partial file written during a download, and the genDownloaderId overloads join url, save path
 * and file name into one key. Both id overloads share the same format, so a config and an info
 * describing the same download produce equal ids.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.utils

import android.content.Context

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInfo
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInitConfig

import java.io.Closeable
import java.io.File

object DownloaderUtils {

    private const val TEMP_SUFFIX = ".otmp"

    private const val DEFAULT_PATH = "osdk_download/default"

    private const val TAG = "DownloaderUtils"

    /**
     * The path is returned whether or not the directory could be created; an exception is only
     * logged at info level.
     */
    private fun mkdirAndGetPath(dest: File): String {
        try {
            if (!dest.exists()) {

                dest.mkdirs()//保证目录存在

            }
        } catch (e: Exception) {
            ALogger.i(TAG, "mkdir error", e)
        }
        return dest.absolutePath
    }

    /**
     * 调整存储路径，使用默认目录(/Android/data/包名/files/osdk_download/default)
     *
     * @param context
     * @param savePath 传入存储路径，可以为空白
     * @return 不以 "/" 结尾的文件存储路径
     */
    fun adaptSavePath(context: Context, savePath: String): String {
        if (savePath.isNullOrBlank()) {
            // getExternalFilesDir returns null when shared storage is unavailable, and then an
            // empty string is returned.
            val dest = context.getExternalFilesDir(DEFAULT_PATH) ?: return ""
            return mkdirAndGetPath(dest)
        } else {
            // 统一去掉结尾的 "/"
            if (savePath.endsWith("/")) {
                // Only one trailing slash is removed, so "/sdcard/dl/" becomes "/sdcard/dl" before
                // the directory is created.
                return mkdirAndGetPath(File(savePath.substring(0, savePath.length - 1)))
            } else {
                return mkdirAndGetPath(File(savePath))
            }
        }
    }

    /**
     * 给文件名添加后缀 .otmp
     *
     * @param fileName 传入文件名
     * @return 以 ".otmp" 后缀的文件名
     */
    fun adaptTempFileName(fileName: String): String {
        // For example, "a.apk" becomes "a.apk.otmp".
        return fileName + TEMP_SUFFIX
    }

    /**
     * 安全关闭
     */
    fun closeSafely(closeable: Closeable?) {
        // A null argument does nothing, and any exception thrown by close is ignored.
        runCatching {
            closeable?.close()
        }
    }

    /**
     * 根据配置信息生成下载任务ID
     */
    fun genDownloaderId(initConfig: DownloaderInitConfig): String {
        return genDownloaderId(initConfig.url, initConfig.savePath, initConfig.fileName)
    }

    /**
     * 根据下载信息生成ID
     */
    fun genDownloaderId(info: DownloaderInfo): String {
        return genDownloaderId(info.url, info.savePath, info.fileName)
    }

    fun genDownloaderId(url: String, savePath: String, fileName: String): String {
        // For example, url "u", savePath "/d" and fileName "f.apk" give "u#/d#f.apk".
        return "$url#$savePath#$fileName"
    }
}
