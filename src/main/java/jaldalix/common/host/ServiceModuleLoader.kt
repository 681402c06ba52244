package jaldalix.common.host

import android.content.Context

/**
 * Where ServiceManager finds service modules and classes: module names are the files under the
 * host's assets/jaldalix_services and those the generators give; classes come from the host, then
 * from the generators.
 */
object ServiceModuleLoader {
    private const val SERVICES_DIR = "jaldalix_services"

    @Volatile
    private var generators: List<ServiceGenerator> = emptyList()

    fun setGenerators(generators: List<ServiceGenerator>?) {
        this.generators = generators?.toList() ?: emptyList()
    }

    fun getModules(context: Context): Array<String>? {
        val modules = LinkedHashSet<String>()
        context.assets.list(SERVICES_DIR)?.let { modules.addAll(it) }
        for (generator in generators) {
            generator.getModules(context)?.let { modules.addAll(it) }
        }
        return modules.toTypedArray()
    }

    fun loadClass(className: String): Class<*> {
        try {
            return Class.forName(className)
        } catch (e: ClassNotFoundException) {
            for (generator in generators) {
                generator.loadClass(className)?.let { return it }
            }
            throw e
        }
    }
}
