package com.bytedance.frankie.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.frankie.Frankie;

import jaldalix.common.host.PatchController;
import jaldalix.common.host.ProcessInfo;

/**
 * @Description Provider used to communicate with multi processes
 */
public class FrankieProvider extends ContentProvider {


    /**
     * Overwrites "patch_sdk_key" with an empty string rather than removing it, so queryPatchInfo
     * then returns "" for it. commit() writes synchronously, so the cleared value is on disk
     * before the "clear" call returns. Like the queries, it does nothing until the config exists.
     */
    private void clearSpForCrash() {
        if (Frankie.getInstance().getFrankieConfig() == null) {
            Log.e("Frankie", "clearSpForCrash, main process not ready");
            return;
        }
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Frankie.getInstance().getFrankieConfig().getPatchDirName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("patch_sdk_key", "");
        editor.commit();
    }

    private void notifySubProcess() {
        try {
            String packageName = this.getContext().getPackageName();
            String contentUrl = "content://" + packageName + ".frankie";
            Uri uri = Uri.parse(contentUrl);
            this.getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            Log.e("Frankie", "notifySubProcess failed! "+ Log.getStackTraceString(e));
        }
    }

    /**
     * Reads with default "", so an absent key and one emptied by clearSpForCrash both yield ""; a
     * null Bundle instead means the config is not set yet.
     */
    private Bundle queryPatchInfo() {
        if (Frankie.getInstance().getFrankieConfig() == null) {
            Log.e("Frankie", "main process not ready, please wait main process notify!");
            return null;
        }
        Bundle result = new Bundle();
        SharedPreferences editor = getContext().getSharedPreferences(Frankie.getInstance().getFrankieConfig().getPatchDirName(),
                Context.MODE_PRIVATE);
        String spValue = editor.getString("patch_sdk_key", "");

        result.putString("patch_sdk_key", spValue);
        return result;
    }

    /**
     * libName is the call's arg string, passed unchanged; the answer is stored under
     * "sp_hotfix_so", not under the patch key.
     */
    private Bundle querySoPatchInfo(String libName) {
        if (Frankie.getInstance().getFrankieConfig() == null) {
            Log.e("Frankie", "querySoPatchInfo, main process not ready");
            return null;
        }

        Bundle result = new Bundle();
        String spValue = PatchController.getInstance().getSoPatchInfo(libName);

        result.putString("sp_hotfix_so", spValue);
        return result;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Log.d("Frankie", "FrankieProvider call:" + method + ", processName:" + ProcessInfo.getProcessName());

        // Method names match exactly and case-sensitively; an unknown name returns null, as notify
        // and clear do.
        if ("query".equals(method)) {
            return queryPatchInfo();
        } else if ("notify".equals(method)) {
            notifySubProcess();
            return null;
        } else if ("clear".equals(method)) {
            clearSpForCrash();
            return null;
        } else if ("query_so_patch_info".equals(method)) {
            return querySoPatchInfo(arg);
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Returns no Cursor; all data is exchanged through Bundles from call().
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }


}
