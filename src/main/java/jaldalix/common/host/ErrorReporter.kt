/*
 * Reports SDK errors to the monitor service and posts debug JSON reports over HTTP. reportEvent
 * and reportException log and forward to IMonitorService when one is registered. upload rewrites
 * the target host and then runs postReport on a new thread, which posts the body and shows a toast
 * on the main looper for success, failure or a disconnect error. getAppName reads the app label
 * and stands apart from the rest.
 */
package jaldalix.common.host

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object ErrorReporter {
    private const val TAG = "ErrorReporter"

    /** An event the SDK reports as an error, through the monitor service. */
    @JvmStatic
    fun reportEvent(event: String, message: String) {
        ALogger.e(TAG, "$event: $message")
        ServiceManager.getService(IMonitorService::class.java)?.ensureNotReachHere(event, message, null)
    }

    /**
     * The throwable's message, possibly null, is passed as the event text together with the
     * throwable itself.
     */
    @JvmStatic
    fun reportException(event: String, throwable: Throwable) {
        ALogger.e(TAG, event, throwable)
        ServiceManager.getService(IMonitorService::class.java)?.ensureNotReachHere(event, throwable.message, throwable)
    }

    /**
     * The report server is the app's meta-data debug_tools_url when it names one, in place of the
     * server in urlStr.
     */
    fun upload(urlStr: String, body: String, context: Context) {
        val server = AppInfoUtil.getMetaData(context, "debug_tools_url")
        val url = server?.let { urlStr.replaceFirst(Regex("^https?://[^/]+"), it) } ?: urlStr
        // A separate thread is used because Android rejects network I/O on the main thread.
        Thread {
            postReport(url, body, context)
        }.start()
    }


    private fun postReport(url: String, json: String, context: Context) {
        var urlConnection: HttpURLConnection? = null
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it also ends in the
            // failure toast; other exception types are not caught and end the thread.
            val u = URL(url)
            urlConnection = u.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "POST"
            // Connecting fails after 3 s and reading after 10 s; either timeout is an IOException.
            urlConnection.connectTimeout = 3000
            urlConnection.readTimeout = 10000
            urlConnection.doOutput = true // 允许向外写数据
            urlConnection.doInput = true // 允许读取服务器返回数据
            urlConnection.useCaches = false
            urlConnection.instanceFollowRedirects = true // 是否能被重定向
            urlConnection.addRequestProperty("Content-Type", "application/json")
            urlConnection.connect()
            // 写入JSON数据
            val out: OutputStream = urlConnection.outputStream
            out.write(json.toByteArray())
            out.flush()
            out.close()
            // The body is read and discarded only on 200. A status outside 2xx is a rejected
            // report and shows the failure toast.
            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                // 处理响应（可选）
                val reader = BufferedReader(
                    InputStreamReader(urlConnection.inputStream)
                )
                while (reader.readLine() != null);
                reader.close()
            } else if (urlConnection.responseCode !in 200..299) {
                throw IOException("HTTP " + urlConnection.responseCode)
            }
            // Reached for 200 and for other 2xx codes such as 204, whose body is not read.
            Handler(Looper.getMainLooper()).post { showSuccessToast(context) }
        } catch (e: IOException) {
            // Toasts are posted to the main looper because this code runs on the worker thread.
            Handler(Looper.getMainLooper()).post { showFailureToast(context, e) }
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect()
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post { showErrorToast(context, e) }
                }
            }
        }
    }

    private fun showSuccessToast(context: Context) {
        Toast.makeText(context, "上报成功", Toast.LENGTH_SHORT).show()
    }

    private fun showFailureToast(context: Context, e: IOException?) {
        Toast.makeText(context, "上报失败$e", Toast.LENGTH_SHORT).show()
    }

    private fun showErrorToast(context: Context, e: Exception?) {
        Toast.makeText(context, "上报失败$e", Toast.LENGTH_SHORT).show()
    }


    fun getAppName(context: Context): String? {
        try {
            val pm: PackageManager = context.getPackageManager()
            val packageInfo: PackageInfo =
                pm.getPackageInfo(context.getPackageName(), 0)
            // If labelRes is 0 or the package lookup fails, getString or getPackageInfo throws and
            // the method returns an empty string; it never returns null here.
            val labelRes: Int = packageInfo.applicationInfo.labelRes
            return context.getResources().getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
