package jaldalix.common.host;

import com.meituan.robust.PatchedClassInfo;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One patch of the patch list: {"name", "md5", "url"} and the optional "async" (apply off the
 * calling thread), "sub_process" (may apply in other processes) and "so_name" (the native library
 * it carries). Two infos are the same patch when name and md5 agree.
 */
public class PatchFetchInfo {
    public boolean isAppliedSuccess;
    public List<PatchedClassInfo> patchedClasses;
    public String localPath;
    private final String name;
    private final String md5;
    private final String url;
    private final boolean async;
    private final boolean subProcess;
    private final String soName;

    public PatchFetchInfo(JSONObject json) {
        name = json.optString("name");
        md5 = json.optString("md5");
        url = json.optString("url");
        async = json.optBoolean("async");
        subProcess = json.optBoolean("sub_process");
        soName = json.optString("so_name");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("md5", md5).put("url", url).put("async", async)
                .put("sub_process", subProcess).put("so_name", soName);
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isSubProcess() {
        return subProcess;
    }

    public String getSoName() {
        return soName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatchFetchInfo)) {
            return false;
        }
        PatchFetchInfo other = (PatchFetchInfo) o;
        return name.equals(other.name) && md5.equals(other.md5);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, md5);
    }

    @Override
    public String toString() {
        return name + "@" + md5;
    }
}
