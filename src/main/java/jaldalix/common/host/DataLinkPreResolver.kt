/*
 * Reads a JSON payload from a link's dygame_log_extra query parameter, stores it as the current
 * DygameLogExtra, copies its fields into the app log event handler and sends an osdk_open_game
 * event. preResolve drives the whole flow: it parses the JSON once, then hands the object to
 * addExtraToParams, which registers AppLogInitCallback with OptionalServiceManager, and later to
 * sendOpenGameLog. Only a missing, blank or unparsable payload makes it return false; failures in
 * the service lookup or the event send are logged or swallowed instead.
 */
package jaldalix.common.host

import android.net.Uri
import com.bytedance.ttgame.tob.common.host.base.api.core.DygameLogExtra
import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import org.json.JSONObject

internal class DataLinkPreResolver : LinkPreResolver {
    companion object {
        private const val TAG = "DataLinkPreResolver"
        private const val KEY_DYGAME_LOG_EXTRA = "dygame_log_extra"
        private const val KEY_LINK_ID = "link_id"
        private const val EVENT_OPEN_GAME = "osdk_open_game"
        private const val KEY_LINK_ID_SECONDARY = "link_id"
        private const val KEY_HOST = "host"
        private const val KEY_PATH = "path"
        private const val KEY_SCHEME = "scheme"
        private const val KEY_EXTRA_PARAMS = "extra_params"
    }

    /**
     * Errors thrown while requesting the service are caught and logged here, so they never turn
     * preResolve's result into a failure.
     */
    private fun addExtraToParams(json: JSONObject) {
        kotlin.runCatching {
            OptionalServiceManager.getService(
                { getAppLogInitServiceClass() },
                AppLogInitCallback(json)
            )
        }.onFailure {
            ALogger.w(TAG, "setExtraToParams error!!", it)
        }
    }

    /**
     * Holds the parsed payload until the service is delivered; if the service arrives as null,
     * nothing is added.
     */
    class AppLogInitCallback(
        private val json: JSONObject
    ) : OptionalServiceManager.ServiceCallback<IAppLogInitService> {
        override fun onSuccess(t: IAppLogInitService?) {
            addExtraParams(t)
        }

        override fun onFailed(t: Throwable?) {
            ALogger.w(TAG, "get IAppLogInitService error!!", t)
        }

        private fun addExtraParams(service: IAppLogInitService?) {
            ALogger.i(TAG, "get IAppLogInitService success, service = $service")
            for (key in json.keys()) {
                // Keys whose value opt returns as null are skipped rather than passed to the
                // handler.
                val value = json.opt(key) ?: continue
                service?.appLogEventHandler?.addParamsInfo(key, value)
            }
        }
    }

    override fun preResolve(uri: Uri): Boolean {
        val scheme = uri.toString()
        // getQueryParameter throws for non-hierarchical URIs; that case, like an absent parameter,
        // becomes an empty string and makes preResolve return false below.
        val fpExtra = kotlin.runCatching { uri.getQueryParameter(KEY_DYGAME_LOG_EXTRA) }.getOrDefault("").orEmpty()
        if (fpExtra.isBlank()) {
            return false
        }
        val result = kotlin.runCatching {
            // Invalid JSON throws here, so the block fails and preResolve returns false; for a
            // payload such as {"link_id":"a1"} the link id read below is a1.
            val logExtra = JSONObject(fpExtra)
            addExtraToParams(logExtra)
            val linkId = logExtra.optString(KEY_LINK_ID).orEmpty()
            // An empty link id is only logged; the extra is still stored and the event still sent.
            if (linkId.isBlank()) {
                ALogger.w(TAG, "handle url success but link id is empty! ")
            }
            val extra = DygameLogExtra.Builder(scheme, uri.host.orEmpty(), uri.path.orEmpty())
                .linkId(linkId)
                .logExtra(logExtra)
                .build()
            CommonCoreData.getInstance().updateDygameLogExtra(extra)
            sendOpenGameLog(linkId, uri.host.orEmpty(), uri.path.orEmpty(), scheme, fpExtra)
        }
        if (result.isFailure) {
            ALogger.w(TAG, "parse dygame_log_extra error!", result.exceptionOrNull())
        }
        ALogger.i(TAG, "datalink preResolve result $result")
        return !result.isFailure
    }

    /**
     * Any exception is swallowed so sending the event cannot change preResolve's result;
     * extraParams is the raw query string, not the parsed object.
     */
    private fun sendOpenGameLog(linkId : String ?,host : String ?,path : String ?,scheme:String,extraParams : String){
        try {
            val jo =  JSONObject().apply {
                put(KEY_LINK_ID,linkId)
                put(KEY_HOST,host)
                put(KEY_PATH,path)
                put(KEY_SCHEME,scheme)
                put(KEY_EXTRA_PARAMS,extraParams)
            }
            CommonCoreData.getInstance().sendLog(EVENT_OPEN_GAME,jo)
        }catch (e: Exception){}
    }

    private fun getAppLogInitServiceClass() : Class<*> = IAppLogInitService::class.java
}
