/*
 * Shows a debug information page as a vertical list of key-value rows. onCreate closes the page
 * when the DebugSettings flag is off. Otherwise it sets a layout found by name through DynamicR,
 * writes a set of device, app and SDK values into the shared CommonCoreData param map, and copies
 * every entry of that map into debugInfoList. initDebugInfo runs before the DebugInfoAdapter is
 * built, so the list is already full when it is handed over.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.android.support.annotation.Nullable;
import jaldalix.android.support.v7.widget.LinearLayoutManager;
import jaldalix.android.support.v7.widget.RecyclerView;
import jaldalix.common.host.CrashContextHelper;
import jaldalix.common.host.DebugInfoItem;
import jaldalix.common.host.DebugSettings;
import jaldalix.common.host.DebugInfoAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 调试信息页
 */
public class DebugInfoActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only initDebugInfo adds to this list, called once from onCreate, and the list is not cleared
     * anywhere.
     */
    private final ArrayList<DebugInfoItem> debugInfoList = new ArrayList<>();
    private static final String TAG = "DebugInfoActivity";

    private void initDebugInfo() {
        // For this void method any non-null proxy result just skips the body.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c901a9611c4ccbe3a3f5d8b1b51b9639") != null) {
            return;
        }
        // Any Throwable here is logged and swallowed. If it strikes before the loop, the page
        // shows no rows, yet params already stored in CommonCoreData stay there.
        try {
            IAppLogService appLogService = ServiceManager.getService(IAppLogService.class);

            // The params go into the shared CommonCoreData map, and the loop below copies that
            // whole map, so params added elsewhere are listed too.
            CommonCoreData.getInstance().addDebugInfoParam("app_id", CommonCoreData.getInstance().getConfig().appId);
            CommonCoreData.getInstance().addDebugInfoParam("bddid", appLogService.getDid());
            // getDid is called twice, and this row holds the decimal string of
            // HashUtil.longHashCode applied to that id.
            CommonCoreData.getInstance().addDebugInfoParam("hash_bddid", HashUtil.longHashCode(appLogService.getDid()) + "");
            CommonCoreData.getInstance().addDebugInfoParam("apk_version", getAppVersion());
            CommonCoreData.getInstance().addDebugInfoParam("sdk_version", CommonCoreData.getInstance().getHostVersion().first);
            CommonCoreData.getInstance().addDebugInfoParam("plugin_version", CommonCoreData.getInstance().getAllPluginVersion().toString());
            CommonCoreData.getInstance().addDebugInfoParam("channel", "bsdk");
            CommonCoreData.getInstance().addDebugInfoParam("hostabi", Build.CPU_ABI);
            CommonCoreData.getInstance().addDebugInfoParam("apminsight_did", CrashContextHelper.INSTANCE.getApmInsightDid());
            CommonCoreData.getInstance().addDebugInfoParam("install_random_id", CommonCoreData.getInstance().getInstallRandomId() + "");

            // Row order follows the iteration order of the map returned by getDebugInfoParams.
            for (Map.Entry<String, String> item : CommonCoreData.getInstance().getDebugInfoParams().entrySet()) {//键值对方式加入调试信息列表
                debugInfoList.add(new DebugInfoItem(item.getKey(), item.getValue()));
            }

        } catch (Throwable throwable) {
            ALogger.e(TAG, "DebugInfoActivity.initData error!", throwable);
        }
    }

    /**
     * Builds versionName_versionCode, for example 1.2.0_120, and returns an empty string after
     * logging when the package lookup fails.
     */
    private String getAppVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "302ce97481b22a6653ea5c4b3c652685");
        if (result != null) {
            return (String) result.result;
        }
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ALogger.e(TAG, "DebugInfoActivity.getAppVersion error!", e);
        }
        return "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A non-null proxy result skips even super.onCreate.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "15e229c7ab281df9ddbcb1d381b7d740") != null) {
            return;
        }
        // super.onCreate runs before the switch check, so the activity is fully created even when
        // it closes at once.
        super.onCreate(savedInstanceState);
        // finish() only asks for the activity to close, so onCreate returns at once.
        if (!DebugSettings.getInstance().debugInfoEnabled) {//调试页是否开启
            // With the switch off, no layout is set and initDebugInfo never runs, so nothing is
            // written to CommonCoreData.
            finish();
            return;
        }
        //动态获取布局文件id
        setContentView(DynamicR.getResId("jaldalix_activity_debug_info", "layout"));
        //动态获取控件id
        final RecyclerView recyclerView = (RecyclerView) findViewById(DynamicR.getResId("rv_debug_info", "id"));
        // This must run before the adapter is built, because the adapter receives this list and no
        // change is signalled to it afterwards.
        initDebugInfo();
        final DebugInfoAdapter debugInfoAdapter = new DebugInfoAdapter(debugInfoList);
        // Rows are laid out top to bottom, not reversed, and a RecyclerView without a layout
        // manager shows no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(debugInfoAdapter);
    }
}
