/*
 * A debug screen that shows the newest crash report from DebugModeManager and offers to upload it
 * or copy it. The layout and view ids are looked up by name through DynamicR at runtime. onCreate
 * makes the activity the click listener for both buttons and then fills the text view, and onClick
 * tells the buttons apart by view id.
 */
package com.bytedance.ttgame.tob.common.host.main.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

import jaldalix.common.host.DebugModeManager
import jaldalix.common.host.ErrorReporter

import org.json.JSONObject

class DebugModeActivity : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DynamicR.getResId("jaldalix_debug_mode_crash_activity", "layout"))
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_report", "id")).setOnClickListener(this)
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_copy_error", "id")).setOnClickListener(this)
        showLatestCrash()
    }

    private fun showLatestCrash() {
        // Entry 0 is treated as the crash to show. When the list is empty, the hint view keeps its
        // layout text and gravity.
        DebugModeManager.listCrashReports().apply {
            if (isNotEmpty()) {
                val stackTrace = Log.getStackTraceString(this[0].throwable)
                // Left alignment keeps the multi-line stack trace readable in place of the hint.
                findViewById<TextView>(DynamicR.getResId("no_record_hint", "id")).gravity = Gravity.LEFT
                findViewById<TextView>(DynamicR.getResId("no_record_hint", "id")).text = stackTrace
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == DynamicR.getResId("debug_mode_btn_report", "id")) {
            // The list is read again at click time, so the upload uses whatever entry 0 is then.
            DebugModeManager.listCrashReports().apply {
                if (isNotEmpty()) {
                    val crashObj = JSONObject()
                    crashObj.put("sdk_version", CommonCoreData.getInstance().hostVersion.first)
                    crashObj.put("crash", Log.getStackTraceString(this[0].throwable))
                    crashObj.put("timestamp", this[0].time)
                    crashObj.put("pkg_name", packageName)
                    crashObj.put("app_name", ErrorReporter.getAppName(this@DebugModeActivity))
                    crashObj.put("app_id", CommonCoreData.getInstance().config.appId)
                    ErrorReporter.upload(
                            "https://debug-tools.example/cloud_utools/invoke/reportCrash",
                            crashObj.toString(),
                            this@DebugModeActivity
                    )
                    // Returning here skips the toast, which therefore shows only when there is no
                    // report to upload.
                    return
                }
            }
            Toast.makeText(this, "崩溃栈为空", Toast.LENGTH_SHORT).show()
        } else if (v?.id == DynamicR.getResId("debug_mode_btn_copy_error", "id")) {
            (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                    ClipData.newPlainText("crash_error", findViewById<TextView>(DynamicR.getResId("no_record_hint", "id")).text)
            )
            Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show()
        }
    }
}
