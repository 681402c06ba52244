/*
 * Manages patch files inside the app's files directory, under a folder name the caller passes or
 * the Frankie config's patch folder name. It also keeps integer records in the "frankie_record"
 * preferences file.
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.frankie.Frankie;
import com.meituan.robust.PatchedClassInfo;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Patch files, in the app's files folder under the config's patch folder name, and the records
 * kept about them.
 */
public class PatchStorage {
    private static final String RECORDS = "frankie_record";

    public static File patchDir(String dirName) {
        File dir = new File(Frankie.getInstance().getFrankieConfig().getContext().getFilesDir(), dirName);
        // Runs on every call, so the folder exists the first time it is used and callers can write
        // into the returned path.
        dir.mkdirs();
        return dir;
    }

    public static void deletePatches(String dirName, Set<String> names) {
        for (String name : names) {
            new File(patchDir(dirName), name).delete();
        }
    }

    /** Deletes every stored patch of the app. */
    public static void clearAll(String appId) {
        File[] files = patchDir(Frankie.getInstance().getFrankieConfig().getPatchDirName()).listFiles();
        // listFiles returns null when the folder cannot be listed, and in that case nothing is
        // deleted.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void record(Context context, String key, int value) {
        context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void clearRecord(Context context, String key) {
        context.getSharedPreferences(RECORDS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Treats null and an empty list alike.
     */
    public static boolean isEmpty(List<PatchedClassInfo> classes) {
        return classes == null || classes.isEmpty();
    }
}
