/*
 * Routes log calls from a static API to ALogger and drops any call whose tag, or tag and message,
 * is null. The other members do nothing or return fixed values such as zero, true, an empty string
 * or empty collections. LogInstance objects keep no state of their own. Their level methods call
 * back into the same static methods, so every instance and the object share one output. Logging
 * works without init being called first.
 */
package osdk.com.ss.android.agilelogger

import android.content.Context
import android.os.Bundle
import android.content.Intent
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import java.util.concurrent.ScheduledExecutorService

// Log calls are forwarded to ALogger; the remaining members are no-op stand-ins.
object ALog {
    /**
     * Always null, because init does not store the config it is given, so this reads null even
     * after init.
     */
    @JvmStatic
    val sConfig: ALogConfig? = null

    @JvmStatic
    fun v(tag: String?, msg : String?){
        // A null tag or message turns the call into a silent no-op instead of passing null to
        // ALogger. Every overload that takes a tag and a message uses the same guard.
        if(tag == null || msg == null) return
        ALogger.v(tag, msg)
    }

    @JvmStatic
    fun w(tag: String?, msg : String?){
        if(tag == null || msg == null) return
        ALogger.w(tag, msg)
    }

    @JvmStatic
    fun i(tag: String?, msg : String?){
        if(tag == null || msg == null) return
        ALogger.i(tag, msg)
    }

    @JvmStatic
    fun d(tag: String?, msg : String?){
        if(tag == null || msg == null) return
        ALogger.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg : String?){
        if(tag == null || msg == null) return
        ALogger.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg : String?, tr: Throwable?){
        // The throwable is not checked, so a null tr is still forwarded as long as the tag and
        // message are present.
        if(tag == null || msg == null) return
        ALogger.e(tag, msg, tr)
    }

    @JvmStatic
    fun w(tag: String?, msg : String?, tr: Throwable?){
        if(tag == null || msg == null) return
        ALogger.w(tag, msg, tr)
    }

    @JvmStatic
    fun e(tag : String?, tr : Throwable?){
        if(tag == null) return
        // Throwable-only overload: only the tag is checked, and the call reaches ALogger with an
        // empty message and a throwable that may be null.
        ALogger.e(tag, "", tr)
    }

    @JvmStatic
    fun w(tag : String?, tr : Throwable?){
        if(tag == null) return
        ALogger.w(tag, "", tr)
    }

    /**
     * This getter and the three after it return zero instead of a native function address.
     */
    @JvmStatic
    fun getAlogNativeLogStoreDirFuncAddr(): Long = 0

    @JvmStatic
    fun getALogWriteFuncAddr() = 0L

    @JvmStatic
    fun getALogSimpleWriteFuncAddr() = 0L

    @JvmStatic
    fun getAlogNativeFlushV2FuncAddr() = 0L

    @JvmStatic
    @Deprecated("")
    fun setPrintStackTrace(printStackTrace: Boolean) {
    }

    /**
     * Ignores the config, null or not, and returns true; isInitSuccess also reports true whether
     * or not init was called.
     */
    @JvmStatic
    fun init(config: ALogConfig?) = true

    @JvmStatic
    fun isInitSuccess() = true

    /**
     * Each call builds a new LogInstance and ignores the name and config, so two instances with
     * the same name are separate objects that log to the same place.
     */
    @JvmStatic
    fun createInstance(name: String?, config: ALogConfig?) = LogInstance()

    @JvmStatic
    fun createInstance(name: String?, context: Context?) = LogInstance()

    @JvmStatic
    fun removeObsoleteInstance(instanceName: String?, context: Context?, includeMainProcess: Boolean) {}

    @JvmStatic
    fun syncFlush() {}

    @JvmStatic
    fun timedSyncFlush(timeoutMs: Int) {}

    @JvmStatic
    fun asyncFlush() {}

    @JvmStatic
    @Deprecated("")
    fun flush() {}

    @JvmStatic
    @Deprecated("")
    fun forceLogSharding() {}

    @JvmStatic
    fun release() {}

    @JvmStatic
    fun destroy() {}

    @JvmStatic
    fun addNativeFuncAddrCallback(callback: INativeFuncAddrCallback?) {}
    
    @JvmStatic
    fun setOuterExecutorService(service: ScheduledExecutorService?) {}

    @JvmStatic
    fun setDebug(debug: Boolean) {}

    @JvmStatic
    fun changeLevel(level: Int) {}

    /**
     * Returns an empty string and never null, despite the nullable return type.
     */
    @JvmStatic
    fun getStatus(): String? = ""

    @JvmStatic
    @Deprecated("")
    fun setsPackageClassName(sPackageClassName: String?) {}

    /**
     * This and the priority-based formatters below discard all their arguments and log nothing.
     */
    @JvmStatic
    fun throwable(priority: Int, tag: String?, throwable: Throwable?) {}

    @JvmStatic
    fun json(priority: Int, tag: String?, msg: String?) {}

    @JvmStatic
    fun intent(priority: Int, tag: String?, intent: Intent?) {}

    @JvmStatic
    fun bundle(priority: Int, tag: String?, bundle: Bundle?) {}

    @JvmStatic
    fun thread(priority: Int, tag: String?, thread: Thread?) {}

    @JvmStatic
    fun header(priority: Int, tag: String?, msg: String?) {}

    @JvmStatic
    fun statcktrace(priority: Int, tag: String?, traceElements: Array<StackTraceElement?>?) {}

    @JvmStatic
    fun stacktrace(priority: Int, tag: String?, traceElements: Array<StackTraceElement?>?) {}

    /**
     * addNativeFuncAddrCallback records nothing, so this list is always empty.
     */
    @JvmStatic
    fun getNativeFuncAddrCallbackList(): List<INativeFuncAddrCallback>? = emptyList<INativeFuncAddrCallback>()

    @JvmStatic
    fun getLastFetchErrorInfo(): HashMap<String, String>? = hashMapOf<String, String>()

    @JvmStatic
    fun getALogFiles(startTime: Long, endTime: Long): List<String>? = emptyList<String>()

    @JvmStatic
    fun getALogFiles(processName: String?, instanceName: String?, startTime: Long, endTime: Long): List<String>? = emptyList<String>()

    /**
     * The set is discarded and getBlockTagSet returns an empty set, so no tag is filtered out of
     * the forwarded calls.
     */
    @JvmStatic
    fun setBlockTagSet(set: Set<String?>?){}

    @JvmStatic
    fun getBlockTagSet(): Set<String>? = emptySet<String>()

    /**
     * Has no fields: getNativeRef returns zero, the flush methods do nothing and the file queries
     * return empty lists.
     */
    class LogInstance {
        fun getNativeRef() = 0L
        fun asyncFlush() {}
        fun syncFlush() {}
        fun timedSyncFlush(timeoutMs: Int) {}
        fun d(tag: String?, text: String?){
            // Delegates to the static method, so its null checks apply here as well.
            ALog.d(tag, text)
        }
        fun v(tag: String?, text: String?){
            ALog.v(tag, text)
        }
        fun w(tag: String?, text: String?){
            ALog.w(tag, text)
        }
        fun i(tag: String?, text: String?){
            ALog.i(tag, text)
        }
        fun e(tag: String?, text: String?){
            // text is String?, so this resolves to the two-string e overload and not the Throwable
            // one.
            ALog.e(tag, text)
        }
        fun getFiles(startTime: Long, endTime: Long): List<String>? = emptyList<String>()
        fun getFilesOfAllProcesses(startTime: Long, endTime: Long): List<String>? = emptyList<String>()
    }
}
