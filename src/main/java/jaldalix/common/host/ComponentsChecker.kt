/*
 * Looks up each required activity and provider in the package manager and returns one failure
 * naming every one that is not declared; when all are found it returns the shared success result.
 */
package jaldalix.common.host

import android.app.Activity
import android.content.ComponentName
import android.content.pm.PackageManager

/**
 * The host framework's own screens and provider must be declared in the app's manifest.
 */
class ComponentsChecker : InitChecker.Checker {

    override fun check(activity: Activity): InitChecker.CheckResult {
        val packageManager = activity.packageManager
        // Activities are listed before providers, and joinToString separates names with ", ", so
        // if only the provider is missing the message reads "Declare in AndroidManifest.xml:
        // com.bytedance.frankie.provider.FrankieProvider".
        val missing = ACTIVITIES.filterNot { declared { packageManager.getActivityInfo(ComponentName(activity, it), 0) } } +
            PROVIDERS.filterNot { declared { packageManager.getProviderInfo(ComponentName(activity, it), 0) } }
        return if (missing.isEmpty()) {
            InitChecker.successResult
        } else {
            InitChecker.CheckResult(CODE_COMPONENT_MISSING, "Declare in AndroidManifest.xml: ${missing.joinToString()}")
        }
    }

    /**
     * Only NameNotFoundException counts as undeclared. The lookup's result is ignored, and any
     * other exception escapes check.
     */
    private fun declared(lookup: () -> Any): Boolean = try {
        lookup()
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        const val CODE_COMPONENT_MISSING = -3
        private val ACTIVITIES = listOf(
            "com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity",
            "com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity",
            "com.bytedance.ttgame.tob.common.host.main.plugin.PluginUpdateStateActivity"
        )
        private val PROVIDERS = listOf("com.bytedance.frankie.provider.FrankieProvider")
    }
}
