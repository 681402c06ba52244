package jaldalix.common.host;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.frankie.Frankie;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The stored patch list. The main process keeps it in the preferences named by the patch folder
 * (key "patch_sdk_key") and tells other processes through FrankieProvider, which is also how they
 * read it.
 */
public class PatchUtils {
    private static final String KEY = "patch_sdk_key";

    /** Readies the patch folder for the current config. */
    public static void init() {
        PatchStorage.patchDir(Frankie.getInstance().getFrankieConfig().getPatchDirName());
    }

    public static void saveFetchInfos(Context context, List<PatchFetchInfo> infos, boolean isMainProcess) {
        // Only the main process writes; in other processes the call does nothing.
        if (!isMainProcess) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (PatchFetchInfo info : infos) {
                array.put(info.toJson());
            }
        } catch (JSONException e) {
            Log.e("Frankie", "saveFetchInfos", e);
            // If serialisation fails, the list stored before stays in place and no notify is sent.
            return;
        }
        // commit() finishes the write before notify, so a process that queries in response reads
        // the new list.
        prefs(context).edit().putString(KEY, array.toString()).commit();
        call(context, "notify");
    }

    public static void clearFetchInfos(Context context) {
        // Only asks the provider to clear; the preferences here are not changed directly.
        call(context, "clear");
    }

    public static List<PatchFetchInfo> loadFetchInfos(Context context, boolean isMainProcess) {
        String json;
        if (isMainProcess) {
            json = prefs(context).getString(KEY, "");
        } else {
            Bundle answer = call(context, "query");
            // A failed provider call gives null, which is read as an empty list.
            json = answer == null ? "" : answer.getString(KEY, "");
        }
        List<PatchFetchInfo> infos = new ArrayList<>();
        // A missing or empty list gives a new, empty, mutable list.
        if (json == null || json.isEmpty()) {
            return infos;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                infos.add(new PatchFetchInfo(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // After a parse error, the entries read before it are still returned.
            Log.e("Frankie", "loadFetchInfos", e);
        }
        return infos;
    }

    /** Other processes apply only lists that have a patch meant for them. */
    public static boolean canApplyInSubProcess(List<PatchFetchInfo> infos) {
        for (PatchFetchInfo info : infos) {
            if (info.isSubProcess()) {
                return true;
            }
        }
        return false;
    }

    /** Gives each patch its file in the patch folder; other processes keep only their patches. */
    public static void prepareFetchInfos(List<PatchFetchInfo> infos, boolean isMainProcess) {
        File dir = PatchStorage.patchDir(Frankie.getInstance().getFrankieConfig().getPatchDirName());
        List<PatchFetchInfo> others = new ArrayList<>();
        for (PatchFetchInfo info : infos) {
            // Example: patch "p1" in folder "patch" gets <files dir>/patch/p1, so two entries with
            // the same name share one file.
            info.localPath = new File(dir, info.getName()).getPath();
            if (!isMainProcess && !info.isSubProcess()) {
                others.add(info);
            }
        }
        // Entries are removed after the loop, because removing them inside the for-each would
        // throw ConcurrentModificationException. removeAll matches with equals, which compares
        // name and md5, so any entry equal to a dropped one is removed too.
        infos.removeAll(others);
    }

    public static boolean shouldRunAsync(List<PatchFetchInfo> infos) {
        for (PatchFetchInfo info : infos) {
            if (info.isAsync()) {
                return true;
            }
        }
        return false;
    }

    private static android.content.SharedPreferences prefs(Context context) {
        // The preferences file is named after the patch folder, so a different folder name reads a
        // different list.
        return context.getSharedPreferences(Frankie.getInstance().getFrankieConfig().getPatchDirName(), Context.MODE_PRIVATE);
    }

    private static Bundle call(Context context, String method) {
        try {
            Uri uri = Uri.parse("content://" + context.getPackageName() + ".frankie");
            return context.getContentResolver().call(uri, method, null, null);
        } catch (Exception e) {
            Log.e("Frankie", "FrankieProvider " + method + " failed", e);
            return null;
        }
    }
}
