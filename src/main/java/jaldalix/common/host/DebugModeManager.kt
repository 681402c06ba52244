/*
 * Records uncaught crashes and shows a debug reminder when the config's debugMode flag is on or a
 * dev-tools service can be resolved at runtime. init keeps the context, shows the reminder dialog,
 * then installs this object as the default uncaught-exception handler. That handler serializes
 * each crash into the cache directory, sets a shared-preferences flag and passes the crash to the
 * previous handler. On a later init a set flag opens the crash page and clears it. init must run
 * first, since files, preferences and dialogs all use the stored context.
 */
package jaldalix.common.host

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * As an object, its state is process-wide, so the stored context stays referenced for the life of
 * the process.
 */
@SuppressLint("StaticFieldLeak")
object DebugModeManager : Thread.UncaughtExceptionHandler {
    private const val TAG = "DebugModeManager"
    private const val DEBUG_MODE_PREFS = "debug_mode_prefs"
    private const val LAST_CRASH_KEY = "last_crash_happened"
    private const val DEVTOOLS_SERVICE_CLASS_NAME = "com.bytedance.ttgame.tob.optional.devtools.api.IDevToolsService"
    /**
     * Built on first use; posting to it moves work such as toasts from the crashing thread onto
     * the main thread.
     */
    @get:JvmName("lazyMainHandler")
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var mContext: Context? = null
    private var previousHandler: Thread.UncaughtExceptionHandler? = null
    private var interceptorRegistered = false
    private var initialized = false
    /**
     * Null means the dev-tools lookup has not run yet; after the first lookup the result is
     * reused.
     */
    private var devToolsAvailable: Boolean? = null

    /**
     * Only the first call's context is kept; later calls do nothing, even with a different
     * context.
     */
    fun init(context: Context) {
        if (!initialized) {
            initialized = true
            mContext = context
            showDebugRemindDialog()
            installCrashHandler()
        }
    }

    /**
     * The flag is set before the intercept check, so if interception is disabled on the first
     * call, later calls never retry.
     */
    fun registerInterceptorOnce() {
        if (interceptorRegistered) {
            return
        }
        interceptorRegistered = true
        registerInterceptor()
    }

    /**
     * Files that are missing, unreadable or not a Throwable are skipped, and an unlistable
     * directory gives an empty list.
     */
    fun listCrashReports(): List<TimedThrowable> {
        val fileList = getCrashDir().listFiles()
        val ret = ArrayList<TimedThrowable>()
        if (fileList == null) {
            return ret
        }
        for (file in fileList) {
            val serializable = readSerializable(file)
            if (serializable is Throwable) {
                val timedThrowable = TimedThrowable(serializable, file.lastModified())
                ret.add(timedThrowable)
            }
        }
        // reverseOrder inverts TimedThrowable's own compareTo ordering.
        Collections.sort(ret, Collections.reverseOrder())
        return ret
    }

    /**
     * The record and the flag are stored before control passes to the previous handler, which is
     * called last.
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        ALogger.d(TAG, thread.toString())
        ALogger.d(TAG, Log.getStackTraceString(throwable))
        writeSerializable(throwable, createCrashFile())
        setLastCrashFlag(true)
        getMainHandler().post { showCrashRecordedToast() }
        this.previousHandler?.uncaughtException(thread, throwable)
    }

    /**
     * The identity check keeps this object from saving itself as previousHandler, which would make
     * uncaughtException call itself.
     */
    private fun installCrashHandler() {
        if (!isInterceptEnabled()) {
            return
        }
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
        if (hasRecentCrash()) {
            Toast.makeText(
                mContext,
                DynamicR.getResId("debug_mdoe_showing_recent_crash_message", "string"),
                Toast.LENGTH_SHORT
            ).show()
            openCrashPage()
        }
    }

    /**
     * With debugMode on and dev tools present, the dialog shows without the crash button, because
     * interception is off. It cannot be cancelled, so only a button closes it.
     */
    private fun showDebugRemindDialog() {
        if (!isDebugEnabled()) {
            return
        }
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("Debug Mode")
        val message = DynamicR.getResId("debug_mode_remind_message", "string")
        builder.setMessage(message)
        builder.setCancelable(false)

        builder.setPositiveButton(
            "\u77e5\u9053\u4e86",
            DialogInterface.OnClickListener(::dismissDialog)
        )
        if (isInterceptEnabled()) {
            builder.setNegativeButton(
                "\u67e5\u770b\u4e0a\u4e00\u6b21\u5d29\u6e83\u6808",
                DialogInterface.OnClickListener(::openLastCrashFromDialog)
            )
        }
        builder.show()
    }

    /**
     * The flag is cleared first so each recorded crash opens the page once. NEW_TASK lets a
     * non-Activity context start the activity.
     */
    private fun openCrashPage() {
        setLastCrashFlag(false)
        val intent = Intent(mContext, DebugModeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext?.startActivity(intent)
    }

    /**
     * A missing context or key reads as false.
     */
    private fun hasRecentCrash(): Boolean {
        val pref = mContext?.getSharedPreferences(DEBUG_MODE_PREFS, Context.MODE_PRIVATE)
        val boolean = pref?.getBoolean(LAST_CRASH_KEY,false)
        return boolean == true
    }

    private fun getCrashDir(): File {
        val dir = File("${mContext!!.cacheDir}${File.separator}crash")
        if (!dir.exists()) {
            dir.mkdir()
        }
        return dir
    }

    /**
     * The file name is the current Date string, so two crashes with the same string write to the
     * same path.
     */
    private fun createCrashFile(): File {
        val path = Date().toString()
        return File("${getCrashDir()}${File.separator}${path}")
    }

    /**
     * Returns true only after the object is written and flushed. An IOException is logged and
     * gives false, and both streams are closed either way.
     */
    private fun writeSerializable(serializable: Serializable, file: File): Boolean {
        var oos: ObjectOutputStream? = null
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            oos = ObjectOutputStream(fos)
            oos.writeObject(serializable)
            oos.flush()
            return true
        } catch (ex: IOException) {
            ALogger.d(TAG, ex.toString())
        } finally {
            closeSafety(oos)
            closeSafety(fos)
        }
        return false
    }

    /**
     * The Int is the clicked button's id and is not used.
     */
    private fun dismissDialog(di: DialogInterface?, i: Int) {
        di?.cancel()
    }

    private fun openLastCrashFromDialog(di: DialogInterface?, i: Int) {
        di?.cancel()
        openCrashPage()
    }

    /**
     * Returns null for a null, missing or directory file, and after any read error. An
     * InvalidClassException means the stored class no longer matches, so the file is deleted and
     * later listings stop failing on it.
     */
    private fun readSerializable(file: File?): Serializable? {
        var ois: ObjectInputStream? = null
        var fos: FileInputStream? = null
        try {
            if (file != null && file.exists() && !file.isDirectory) {
                fos = FileInputStream(file)
                ois = ObjectInputStream(fos)
                return ois.readObject() as Serializable
            }
        } catch (ex: IOException) {
            if (ex is InvalidClassException) {
                file?.delete()
            }
            ALogger.d(TAG, ex.toString())
        } catch (ex: ClassNotFoundException) {
            ALogger.d(TAG, ex.toString())
        } finally {
            closeSafety(ois)
            closeSafety(fos)
        }
        return null
    }

    /**
     * Close failures are logged and never thrown.
     */
    private fun closeSafety(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ex: IOException) {
            ALogger.d(TAG, ex.toString())
        }
    }

    /**
     * Catching Throwable turns a missing class, a failed asSubclass cast or an error from the
     * service lookup into false.
     */
    private fun isDevToolsAvailable(): Boolean {
        return try {
            val serviceClazz = Class.forName(DEVTOOLS_SERVICE_CLASS_NAME)
            ServiceManager.getService(serviceClazz.asSubclass(IService::class.java)) != null
        } catch (ex: Throwable) {
            ALogger.d(TAG, "not found devtools", ex)
            false
        }
    }

    /**
     * Interception needs debugMode on and dev tools absent. For example, debugMode true with dev
     * tools found gives false here.
     */
    private fun isInterceptEnabled(): Boolean {
        return (CommonCoreData.getInstance().getConfig().debugMode
                && !isDevToolsAvailableCached())
    }

    /**
     * True when either source is present, so the reminder can show even while interception is off.
     */
    private fun isDebugEnabled(): Boolean {
        return (CommonCoreData.getInstance().getConfig().debugMode
                || isDevToolsAvailableCached())
    }

    private fun registerInterceptor() {
        if (isInterceptEnabled()) {
            val retrofitService = ServiceManager.getService(IRetrofitService::class.java)
            // The lambda builds a new DebugModeInterceptor each time it is invoked.
            retrofitService.addInterceptor { DebugModeInterceptor() }
        }
    }

    private fun showCrashRecordedToast() {
        Toast.makeText(mContext, DynamicR.getResId("debug_mode_record_crash_information", "string"), Toast.LENGTH_SHORT)
            .show()
    }

    private fun getMainHandler(): Handler {
        return mainHandler
    }

    private fun isDevToolsAvailableCached(): Boolean {
        val cached = devToolsAvailable
        if (cached != null) {
            return cached
        }
        val available = isDevToolsAvailable()
        devToolsAvailable = available
        return available
    }

    /**
     * commit writes synchronously, so the flag is on disk before uncaughtException moves on to the
     * previous handler.
     */
    private fun setLastCrashFlag(value: Boolean) {
        val pref = mContext?.getSharedPreferences(DEBUG_MODE_PREFS, Context.MODE_PRIVATE)
        pref?.edit()?.putBoolean(LAST_CRASH_KEY, value)?.commit()
    }
}
