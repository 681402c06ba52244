/*
 * Captures a screenshot of the web view held in ICC_ChromeClient.mWebView, asking for
 * write-external-storage permission first where the platform needs it. onCreate either captures at
 * once and finishes (below API 23, or when the permission is already granted) or requests the
 * permission. onRequestPermissionsResult then captures only on a grant and finishes either way, so
 * the activity lasts for one capture attempt at most.
 */
package com.melrodor.sdk;

import com.melrodor.sdk.util.ICC_ScreenShot;

public class PermissionProxyActivity extends android.app.Activity {

    /**
     * Request code echoed back to onRequestPermissionsResult; any other code skips the capture but
     * the activity still finishes.
     */
    private static final int REQUEST_WRITE_STORAGE = 1;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new android.view.View(this)); // 设置一个占位视图

        // Android 6.0+ 才需要申请
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // Before API 23 permissions are granted at install time, so no runtime request is
            // made.
            ICC_ScreenShot.captureView(com.melrodor.sdk.ICC_ChromeClient.mWebView);
            finish(); // 直接结束 Activity
            return;
        }

        // 检查权限是否已经被授予
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // 如果权限未被授予，则申请权限
            requestPermissions(
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        } else {
            // 权限已被授予，直接执行截图
            ICC_ScreenShot.captureView(com.melrodor.sdk.ICC_ChromeClient.mWebView);
            finish(); // 执行完毕后立即结束 Activity
        }
    }

    /**
     * 权限请求结果回调方法。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty grantResults, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // 用户同意授权，执行截图
                ICC_ScreenShot.captureView(com.melrodor.sdk.ICC_ChromeClient.mWebView);
            }
        }
        // 无论权限是否被授予，操作完成后都结束此 Activity
        finish();
    }

    private void takeAndSaveScreenshot() {
    }
}
