package jaldalix.common.host

/**
 * The packages of the plugins the host has.
 */
class PluginPackageRegistry {
    fun getPluginPackages(): List<String> = ZeusPluginHelper.getPlugins()?.keys?.toList() ?: emptyList()

    companion object {
        @JvmField
        val instance = PluginPackageRegistry()
    }
}
