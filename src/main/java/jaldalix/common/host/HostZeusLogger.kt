/*
 * Adapts the IZeusLogger interface to PluginHostManager's logger, forwarding each level to the
 * matching call with the tag prefixed by [z_log].
 */
package jaldalix.common.host

import com.volcengine.zeus.log.IZeusLogger

class HostZeusLogger : IZeusLogger {

    override fun i(tag: String?, msg: String?) {
        // Nulls are rendered as text: a null tag gives [z_log]null and a null msg becomes the
        // string null.
        PluginHostManager.instance.logI("[z_log]$tag", msg.toString())
    }

    override fun w(tag: String?, msg: String?, tr: Throwable?) {
        PluginHostManager.instance.logW("[z_log]$tag", msg.toString(), tr)
    }

    override fun w(tag: String?, msg: String?) {
        PluginHostManager.instance.logW("[z_log]$tag", msg.toString())
    }

    override fun e(tag: String?, msg: String?, tr: Throwable?) {
        PluginHostManager.instance.logE("[z_log]$tag", msg.toString(), tr)
    }

    override fun v(tag: String?, msg: String?) {
        PluginHostManager.instance.logV("[z_log]$tag", msg.toString())
    }
}
