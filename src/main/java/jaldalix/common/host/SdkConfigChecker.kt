/*
 * An init check that passes only when config.json loads and carries a non-empty app id; either
 * failure returns code -4.
 */
package jaldalix.common.host

import android.app.Activity
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData

/**
 * The SDK needs its config.json, with an app id.
 */
class SdkConfigChecker : InitChecker.Checker {

    override fun check(activity: Activity): InitChecker.CheckResult {
        // Reading the config throws IllegalArgumentException for a broken or missing file; its
        // message becomes the result text.
        val config = try {
            CommonCoreData.getInstance().config
        } catch (e: IllegalArgumentException) {
            return InitChecker.CheckResult(CODE_CONFIG_ERROR, e.message ?: "config.json error")
        }
        if (config == null || config.appId.isNullOrEmpty()) {
            return InitChecker.CheckResult(CODE_CONFIG_ERROR, "config.json has no app_id")
        }
        return InitChecker.successResult
    }

    companion object {
        const val CODE_CONFIG_ERROR = -4
    }
}
