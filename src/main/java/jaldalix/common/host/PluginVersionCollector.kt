/*
 * Holds plugin versions as strings for crash reports: collect replaces the map and getCustomData
 * returns a copy, both under the map's own lock.
 */
package jaldalix.common.host

import com.apm.insight.MonitorCrash

/**
 * The plugin versions added to each crash report.
 */
class PluginVersionCollector : MonitorCrash.Config.ICustomData {
    private val versions = LinkedHashMap<String, String>()

    fun collect(pluginVersions: Map<String, Int>?) {
        synchronized(versions) {
            // Clearing first drops plugins no longer listed; a null map leaves it empty.
            versions.clear()
            pluginVersions?.forEach { (plugin, version) -> versions[plugin] = version.toString() }
        }
    }

    override fun getCustomData(): Map<String, String> = synchronized(versions) { LinkedHashMap(versions) }
}
