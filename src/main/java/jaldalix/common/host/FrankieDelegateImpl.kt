/*
 * Turns hot patching on only when the app declares a patch list address and the robust switch is
 * on. It then wires Frankie, the crash rescuer and the PatchManager together in init. The other
 * two methods act only through the manager that a successful init stores, so they do nothing
 * before init or after init returns false.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.frankie.Frankie
import com.bytedance.frankie.FrankieConfig
import com.bytedance.frankie.FrankieListener
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.Patch

/**
 * The host's hot-patch delegate. init (when the robust switch is on and the app names a patch
 * list address) runs the crash rescuer's checks and readies the PatchManager; the rescuer hears
 * when a patch applies and when the remote list arrives.
 */
class FrankieDelegateImpl : FrankieDelegate {
    /**
     * Stays null until init passes both checks; this is what makes loadLocalPatch and
     * fetchRemotePatch no-ops otherwise.
     */
    private var manager: PatchManager? = null
    private var mainProcess = false

    override fun init(app: Context, isMainProcess: Boolean): Boolean {
        val context = app.applicationContext
        val url = AppInfoUtil.getMetaData(context, META_PATCH_LIST_URL)
        // The meta-data check comes first, so the switch service is not asked when no address is
        // declared.
        if (url == null || !ServiceManager.getService(ISwitchConfigService::class.java).robustEnable()) {
            ALogger.i(TAG, "hot patches are off")
            return false
        }
        mainProcess = isMainProcess
        Frankie.getInstance().init(FrankieConfig(context, PATCH_DIR, isMainProcess, url))
        val rescuer = CrashRescuer.getInstance(context)
        // The rescuer checks run after Frankie.init and before the PatchManager is configured and
        // its listener added.
        rescuer.rescueIfInitTooFrequently()
        rescuer.rescueIfCannotFetchRemote()
        val patchManager = PatchManager.getInstance(context)
        patchManager.classLoader = PluginHotfixClassLoader()
        patchManager.setAppId(CommonCoreData.getInstance().config.appId)
        patchManager.addFrankieListener(object : FrankieListener {
            override fun onPatchResult(success: Boolean, patch: Patch?) {
                // A failed patch is not reported. onPatchInfoResponse below notifies on any
                // response, even when json is null.
                if (success) rescuer.notifyPatchApplied()
            }

            override fun onPatchInfoResponse(json: String?) {
                rescuer.notifyRemoteFetched()
            }
        })
        manager = patchManager
        return true
    }

    override fun loadLocalPatch() {
        manager?.applyStoredPatches()
    }

    override fun fetchRemotePatch() {
        // Only the main process fetches the remote list; other processes can still apply stored
        // patches through loadLocalPatch.
        if (mainProcess) {
            manager?.startFetchThread()
        }
    }

    companion object {
        private const val TAG = "FrankieDelegateImpl"
        const val META_PATCH_LIST_URL = "frankie_patch_list_url"
        private const val PATCH_DIR = "frankie_patches"
    }
}
