package jaldalix.common.host

import android.content.Context

/**
 * A source of service modules beside the host: the module names it holds and its classes.
 */
interface ServiceGenerator {
    fun getModules(context: Context): Array<String>?

    fun loadClass(className: String): Class<*>?
}
