/*
 * Holds log settings as read-only properties fixed at empty strings, null, zero or false, which
 * nothing here can change.
 */
package osdk.com.ss.android.agilelogger

import android.content.Context

class ALogConfig {
    val logDirPath = ""
    val bufferDirPath = ""
    val context : Context? = null
    val perSize = 0
    val maxDirSize = 0
    val level = 0
    val isOffloadMainThreadWrite = false
    val isCompress = false
    val isEncrypt = false
    val logFileExpDays = 0
    val pubKey = ""
    val isMainThreadSpeedUp = false
}
