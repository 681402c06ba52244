/*
 * Packs one log message into a JSON object with a type name from ICC_SDKHelpers.TypeEnum, the
 * callback id, the text, a fixed source and a timestamp in seconds. It then queues the object's
 * string form on the LogUploadQueue singleton, and JSON and queue errors are caught and logged.
 */
package com.melrodor.sdk.service.util;

import android.util.Log;

import com.melrodor.sdk.ICC_SDKHelpers;
import com.melrodor.sdk.service.LogUploadQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLog {
    private static final String TAG = "UploadLog";

    /**
     * 上传日志
     * {
     * "type": "push server",
     * "callback_id": "ffvg8fie0n3k4sdfged",
     * "log": "log content",
     * "source": "Android Client",
     * "timeStamp": 312333
     * }
     *
     * @param type
     * @param callback_id
     * @param log
     */
    public static void uploadLog(int type, String callback_id, String log) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", ICC_SDKHelpers.TypeEnum.getActionByType(type));
            jsonObject.put("callback_id", callback_id);
            jsonObject.put("log", log);
            jsonObject.put("source", "Android Client");
            // Milliseconds are divided by 1000 with integer division, so 5999 becomes 5.
            jsonObject.put("timeStamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            LogUploadQueue.getInstance().addLog(jsonObject.toString());
        } catch (Exception e) {
            Log.i(TAG, "uploadLog  错误");
        }

    }

}
