package jaldalix.common.host;

import com.volcengine.zeus.Zeus;
import com.volcengine.zeus.plugin.Plugin;

import java.util.Map;

public class ZeusPluginHelper {
    /** The plugins Zeus has, by package; null before Zeus is initialised. */
    public static Map<String, Plugin> getPlugins() {
        return Zeus.hasInit() ? Zeus.getPlugins() : null;
    }
}
