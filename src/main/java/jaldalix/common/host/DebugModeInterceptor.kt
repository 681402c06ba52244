/*
 * Checks each network response's JSON code and, unless it is 0, -1 or allowed for the request path
 * by replenishPath, opens InterceptorActivity with the HTTP status, path, log id header, message
 * and code. The response is read lazily inside the try, so a failing proceed lands in the catch
 * block, where reading it again resends the request. A CronetIOException with a nonzero status or
 * another IOException from that resend also opens the activity.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Intent
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity
import com.google.gson.Gson
import org.json.JSONObject
import java.io.IOException

/**
 * Debug模式拦截器
 * 监听code字段，非0（且非-1）的情况，弹出警告弹窗
 */
class DebugModeInterceptor : Interceptor {

    companion object {
        private const val TAG = "DebugModeInterceptor"
    }

    /**
     * Application context from the service provider; when it is null, the safe call skips
     * startActivity.
     */
    private val wrapContext by lazy {
        ServiceFactory.instance().getServiceProvider(Application::class.java)?.applicationContext
    }

    //  path -> 白名单登录错误码
    private val replenishPath: MutableMap<String, List<Int>> = mutableMapOf(
        "/osdk/account/auto_login" to listOf(201101),
        "/osdk/account/login" to listOf(201101),
        "/osdk/account/official/login" to listOf(-5003, 101101, 201101, 201201),
        "/osdk/account/official/auto_login" to listOf(-5003, 101101, 201101, 201201)
    )

    override fun intercept(chain: Interceptor.Chain?): SsResponse<*>? {
        // Lazy, so proceed runs on the first read; a throwing initializer leaves it unset, so each
        // later read calls proceed again.
        val response by lazy { chain?.proceed(chain.request()) }

        val intent = Intent(wrapContext, InterceptorActivity::class.java)

        try {
            // The body is serialized with Gson and reparsed. A body that is not a JSON object, or
            // a null chain giving "null", throws JSONException and ends in the catch, which
            // returns the response unchanged.
            val jsonStr = Gson().toJson(response?.body())
            val jsonObject = JSONObject(jsonStr)
            if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                return response
            }
            if (jsonObject.has("code") && jsonObject.getInt("code") == -1) {
                return response
            }

            // path 为 key. 白名单内的 code 不弹窗
            if (isReplenishPath(chain?.request()?.path ?: "", jsonObject.getInt("code"))) {
                return response
            }

            ALogger.e("$TAG", "path: ${chain?.request()?.path} status_code: ${response?.code()}")
            intent.putExtra("status_code", response?.code())
            intent.putExtra("path", chain?.request()?.path)
            if (jsonObject.has("code")) {
                if (jsonObject.getInt("code") != 0) {
                    val header = response?.headers()
                    if (!header.isNullOrEmpty()) {
                        for (item in response!!.headers()) {
                            // Only the first header whose text mentions x-tt-logid is sent, as its
                            // full text.
                            if (item.toString().contains(other = "x-tt-logid", ignoreCase = true)) {
                                intent.putExtra("logid", item.toString())
                                break
                            }
                        }
                    }
                    if (jsonObject.has("message")) {
                        intent.putExtra("msg", jsonObject.getString("message"))
                    }
                    intent.putExtra("code", jsonObject.getInt("code"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    wrapContext?.startActivity(intent)
                } else {
                    return response
                }
            }
        } catch (e: Exception) {
            // 重新请求，网络异常时弹窗
            try {
                // After a failed proceed this read resends the request; after a parse failure it
                // returns the stored response.
                return response
            } catch (e: CronetIOException) {
                // A status of 0 opens nothing. Both failure branches then fall to the final
                // return, which calls proceed once more and lets its exception propagate.
                if (e.statusCode != 0) {
                    ALogger.e("$TAG", "path: ${chain?.request()?.path} status_code: ${e.statusCode}")
                    intent.putExtra("status_code", e.statusCode)
                    intent.putExtra("path", chain?.request()?.path)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    wrapContext?.startActivity(intent)
                }
            } catch (e: IOException) {
                ALogger.e("$TAG", "path: ${chain?.request()?.path} status_code: -1")
                intent.putExtra("status_code", -1)
                intent.putExtra("path", chain?.request()?.path)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                wrapContext?.startActivity(intent)
            }
        }
        return response
    }

    private fun isReplenishPath(path: String, code: Int): Boolean {
        // An unknown path gives false; code 101101 is allowed on the official login paths but not
        // on /osdk/account/login.
        val replenishPathList = replenishPath[path] ?: return false
        if (replenishPathList.contains(code)) {
            return true
        }
        return false
    }
}
