/*
 * A debug screen that shows one API error passed in through intent extras and lets the user upload
 * or copy it. showErrorInfo writes each extra into its text view, most with a Chinese label
 * prefix. onClick then reads the values back from the views, not from the intent, so the uploaded
 * and copied text is exactly what the screen shows, labels included.
 */
package com.bytedance.ttgame.tob.common.host.main.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

import jaldalix.common.host.ErrorReporter

import org.json.JSONObject

class InterceptorActivity : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(DynamicR.getResId("jaldalix_debug_mode_activity_interceptor", "layout"))
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_report_error", "id")).setOnClickListener(this)
        findViewById<Button>(DynamicR.getResId("debug_mode_btn_copy_error", "id")).setOnClickListener(this)
        showErrorInfo()
    }

    private fun showErrorInfo() {
        findViewById<TextView>(DynamicR.getResId("debug_mode_sdk_version", "id")).text = "SDK版本：${CommonCoreData.getInstance().hostVersion.first}"
        // Missing int extras show as -1.
        findViewById<TextView>(DynamicR.getResId("debug_mode_status_code", "id")).text = "状态码: ${intent.getIntExtra("status_code", -1)}"
        findViewById<TextView>(DynamicR.getResId("debug_mode_error_code", "id")).text = "错误码: ${intent.getIntExtra("code", -1)}"
        // A missing path extra yields null, which the string template prints as "null".
        findViewById<TextView>(DynamicR.getResId("debug_mode_error_path", "id")).text = "接口名称: ${intent.getStringExtra("path")}"
        // logid and msg are written only when present; otherwise those views keep their layout
        // text, and that text is what gets uploaded and copied.
        if (intent.hasExtra("logid")) {
            findViewById<TextView>(DynamicR.getResId("debug_mode_error_logid", "id")).text = intent.getStringExtra("logid")
        }
        if (intent.hasExtra("msg")) {
            findViewById<TextView>(DynamicR.getResId("debug_mode_error_msg", "id")).text = "报错信息: ${intent.getStringExtra("msg")}"
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == DynamicR.getResId("debug_mode_btn_report_error", "id")) {
            // These are the displayed strings; for example a status_code extra of 500 is sent as
            // "状态码: 500", not as the number.
            val statusCode = findViewById<TextView>(DynamicR.getResId("debug_mode_status_code", "id")).text
            val errorCode = findViewById<TextView>(DynamicR.getResId("debug_mode_error_code", "id")).text
            val errorMsg = findViewById<TextView>(DynamicR.getResId("debug_mode_error_msg", "id")).text
            val errorLogId = findViewById<TextView>(DynamicR.getResId("debug_mode_error_logid", "id")).text
            val o = JSONObject()
            o.put("status_code", statusCode)
            o.put("error_code", errorCode)
            o.put("error_path", findViewById<TextView>(DynamicR.getResId("debug_mode_error_path", "id")).text)
            o.put("error_logid", errorLogId)
            o.put("error_msg", errorMsg)
            o.put("pkg_name", packageName)
            o.put("app_name", ErrorReporter.getAppName(this))
            o.put("sdk_version", CommonCoreData.getInstance().hostVersion.first)
            o.put("app_id", CommonCoreData.getInstance().config.appId)
            // Besides the error fields, the upload adds package name, app name, SDK version and
            // app id.
            ErrorReporter.upload("https://debug-tools.example/cloud_utools/invoke/reportApiError", o.toString(), this)

        } else if (v?.id == DynamicR.getResId("debug_mode_btn_copy_error", "id")) {
            // Joins path, logid and message with newlines; for example "接口名称: /login", "abc" and
            // "报错信息: timeout" become three lines, with no status or error code.
            with (StringBuilder()) {
                append(findViewById<TextView>(DynamicR.getResId("debug_mode_error_path", "id")).text.toString()).append("\n")
                        .append(findViewById<TextView>(DynamicR.getResId("debug_mode_error_logid", "id")).text.toString()).append("\n")
                        .append(findViewById<TextView>(DynamicR.getResId("debug_mode_error_msg", "id")).text.toString())
                (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
                        ClipData.newPlainText("interceptor_error", toString())
                )
            }
            Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show()
        }
    }
}
