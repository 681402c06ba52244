/*
 * Runs a fixed sequence of start-up checks against an activity and shows a non-cancelable warning
 * dialog on the main thread. runChecks stops at the first result with a nonzero code, and
 * showWarning moves to the main thread when needed before building the dialog.
 */
package jaldalix.common.host

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors

object InitChecker {

    private const val TAG = "InitChecker"

    val successResult = CheckResult(0, "success")

    // 检测器列表
    private val checkers: List<Checker>
        get() = listOf(
            ComponentsChecker(),
            SdkConfigChecker()
        )

    interface Checker {
        fun check(activity: Activity): CheckResult
    }

    class CheckResult(
        @JvmField val code: Int,
        @JvmField val message: String
    ) {
        fun isSuccess(): Boolean = code == 0
    }

    // 执行所有检查，返回第一个失败的检查结果
    fun runChecks(activity: Activity): CheckResult {
        // checkers is a getter, so each run builds new checker instances. Any exception from a
        // checker is logged and the run reports success, so later checkers are skipped.
        try {
            checkers.forEach { checker ->
                val result = checker.check(activity)
                if (!result.isSuccess()) return result
            }
        } catch (e: Exception) {
            ALogger.w("InitChecker", "[osdk_init]InitChecker.check error!!", e)
        }
        return successResult
    }

    // 展示警告弹窗
    fun showWarning(activity: Activity, message: String, title: String) {
        // Dialogs must be built on the main thread, so calls from other threads are rescheduled
        // through the main-thread executor and return at once.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute {
                showWarningOnMain(activity, message, title)
            }
            return
        } else {
            showWarningDialog(activity, message, title)
        }
    }

    private fun showWarningOnMain(activity: Activity, message: String, title: String) {
        showWarningDialog(activity, message, title)
    }

    fun showWarningDialog(activity: Activity, message: String, title: String) {
        // Showing can fail, for example when the activity window is gone; the error is logged and
        // no dialog appears.
        try {
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("我知道啦") { di, _ ->
                    di?.cancel()
                }
                .show()
        } catch (e: Exception) {
            ALogger.w("InitChecker", "[osdk_init]ComponentsChecker.showWarningDialog show dialog error!!", e)
        }
    }
}
