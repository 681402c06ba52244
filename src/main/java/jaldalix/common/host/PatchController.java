package jaldalix.common.host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patches loaded in this process, and the native library patches among them.
 */
public class PatchController {
    private static final PatchController INSTANCE = new PatchController();
    private final List<PatchFetchInfo> patches = new ArrayList<>();

    public static PatchController getInstance() {
        return INSTANCE;
    }

    public synchronized void loadPatches(List<PatchFetchInfo> infos, boolean isMainProcess) {
        setPatches(infos);
    }

    public synchronized void setPatches(List<PatchFetchInfo> infos) {
        patches.clear();
        if (infos != null) {
            patches.addAll(infos);
        }
    }

    public synchronized void clear() {
        patches.clear();
    }

    /** The loaded patch that carries the library, as {"name", "md5", "path"}; "" when none does. */
    public synchronized String getSoPatchInfo(String libName) {
        for (PatchFetchInfo info : patches) {
            if (!info.getSoName().isEmpty() && info.getSoName().equals(libName)) {
                try {
                    return new JSONObject().put("name", info.getName()).put("md5", info.getMd5())
                            .put("path", info.localPath).toString();
                } catch (JSONException e) {
                    return "";
                }
            }
        }
        return "";
    }
}
