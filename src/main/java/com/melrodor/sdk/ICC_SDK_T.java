/*
 * Exposes the game-facing SDK calls through one lazily built singleton. Each call becomes a
 * JavaScript statement run by evalJavascript, inherited from ICC_SDKCallbacks. The Activity
 * overload of getInstance must be called first: it constructs the instance, which starts the
 * service, draws a new session key and uploads an init log. Action methods embed the string from
 * registerCallback in the script. Data methods build a JSONObject and send it as an event through
 * ICC_ScriptBuilder. destroy clears the singleton, so a later Activity call builds a fresh one.
 */
package com.melrodor.sdk;

import android.app.Activity;

import com.melrodor.sdk.service.util.UploadLog;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.util.ICC_ScriptBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ICC_SDK_T extends ICC_SDKCallbacks {
    protected static ICC_SDK_T _instance;
    /**
     * Session key shared with ICC_SDKHelpers for log uploads; it is replaced by a new UUID each
     * time an instance is constructed.
     */
    public static String key = "";

    /**
     * Get single instance.
     *
     * @return SDK
     */
    public synchronized static ICC_SDK_T getInstance() {
        // Throws Error, not an Exception, so ordinary catch (Exception) blocks do not intercept
        // it.
        if (ICC_SDK_T._instance == null)
            throw new Error("First call must use ICC_SDK_T.getInstance(Activity activity)." );

        return ICC_SDK_T._instance;
    }

    /**
     * Initialize and get single instance.
     *
     * @param activity
     * @return SDK
     */
    public synchronized static ICC_SDK_T getInstance(Activity activity) {
        // Once an instance exists, later calls ignore the passed activity and return that
        // instance.
        if (ICC_SDK_T._instance != null)
            return ICC_SDK_T.getInstance();

        ICC_Logger.info("SDK Initialization");

        ICC_SDK_T._instance = new ICC_SDK_T(activity);

        return ICC_SDK_T.getInstance();
    }

    /**
     * Constructor
     *
     * @param activity
     */
    protected ICC_SDK_T(Activity activity) {
        super(activity);
        ICC_Application.startMyService(activity);
        key = UUID.randomUUID().toString();
        UploadLog.uploadLog(ICC_SDKHelpers.TYPE_INIT,key, "call" );
    }


    /**
     * Call register action and register your callback.
     *
     * @param callback
     */
    public void register(final ICC_Callback callback) {
        ICC_Logger.info("ICC_SDK_T.register(ICC_Callback)");

        this.evalJavascript(String.format("window.MELRODOR_PASSPORT.register(%s);", registerCallback(callback)));

    }

    /**
     * Login and register your callback.
     *
     * @param callback
     */
    public void login(final ICC_Callback callback) {
        ICC_Logger.info("ICC_SDK_T.login(ICC_Callback)");

        this.evalJavascript(String.format("window.MELRODOR_PASSPORT.login(%s);", registerCallback(callback)));

    }

    /**
     * Call pay action and register your callback.
     *
     * @param trade_info
     * @param callback
     */
    public void pay(final String trade_info, final ICC_Callback callback) {
        ICC_Logger.info("ICC_SDK_T.pay(String, ICC_Callback)");
        // quote() gives trade_info as one string literal, quotes and backslashes escaped.
        this.evalJavascript(String.format("window.MELRODOR_PASSPORT.pay(%s, %s);", JSONObject.quote(trade_info), registerCallback(callback)));

    }

    /**
     * Call account center action.
     *
     * @param callback
     */
    public void center(final ICC_Callback callback) {
        ICC_Logger.info("ICC_SDK_T.center(ICC_Callback)");

        this.evalJavascript(String.format("window.MELRODOR_PASSPORT.center(%s);", registerCallback(callback)));

    }

    /**
     * Logout and call logout action and register your callback.
     *
     * @param callback
     */
    public void logout(final ICC_Callback callback) {
        ICC_Logger.info("ICC_SDK_T.logout(ICC_Callback)");

        this.evalJavascript(String.format("window.MELRODOR_PASSPORT.logout(%s);", registerCallback(callback)));

    }

    /**
     * Exit game and register your callback.
     *
     * @param callback
     */
    public void exit(final ICC_Callback callback) {
        ICC_Logger.info("ICC_SDK_T.exit(ICC_Callback)");

        this.evalJavascript(String.format("window.MELRODOR_PASSPORT.exit(%s);", registerCallback(callback)));

    }

    /**
     * Set status whether show the assistive touch button or not.
     *
     * @param status Visible status.
     */
    public void setAssistiveTouchState(boolean status) {
        ICC_Logger.info(String.format("ICC_SDK_T.setAssistiveTouchState(%s)", status ? "true" : "false"));

        this.evalJavascript(ICC_ScriptBuilder.dispatchEvent("assistive_touch_state", status ? "true" : "false"));
    }

    /**
     * Pass account data to the SDK.
     *
     * @param acctData
     * @param status trigger, from 1 to 6
     */
    public void putAcctData(ICC_AcctData acctData, int status) {
        // Rejected before anything is built or sent; valid triggers are 1 through 6 inclusive, so
        // 0 or 7 throw.
        if (status < 1 || 6 < status) {
            throw new RuntimeException("status invalid");
        }


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("trigger", status);
            jsonObject.put("data", acctData.getJSONObject());

        } catch (JSONException e) {
            // If a put fails, the partly filled object is still sent below.
            e.printStackTrace();
        }

        ICC_Logger.info(String.format("ICC_SDK_T.putAcctData(ICC_AcctData, %d)", status));

        this.evalJavascript(ICC_ScriptBuilder.dispatchEvent("receive_acct_data", jsonObject));
    }

    public void timeDown() {
        // Passes null to registerCallback, so no caller callback is supplied for this request.
        this.evalJavascript(String.format("window.MELRODOR_PASSPORT.interceptPlay(%s);", registerCallback(null)));
    }

    public void sendPhotoInfo(ICC_ImageResult iccImageResult) {
        JSONObject jsonObject = new JSONObject();
        try {
            // URLEncoder escapes the Base64 characters +, / and =, so they arrive as %2B, %2F and
            // %3D.
            jsonObject.put("base64", URLEncoder.encode(iccImageResult.base64));
            jsonObject.put("extension_name", iccImageResult.format);
            jsonObject.put("image_name", iccImageResult.fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.evalJavascript(ICC_ScriptBuilder.dispatchEvent("receive_img_data", jsonObject));
    }

    public void extra(String format, ICC_Callback... callbacks) {
        try {
            ICC_Logger.info(String.format("ICC_SDK_T.extra(%s, ICC_Callback)", format));
            List<String> args = new ArrayList<>();
            for (ICC_Callback callback : callbacks) {
                // Double quotes become \' because the whole formatted text is later placed inside
                // a single-quoted script literal. For example, "abc" becomes \'abc\', which the
                // script reads as 'abc'.
                args.add(registerCallback(callback).replace("\"", "\\\'"));
            }
            // The format should hold one %s per callback. A mismatch or any other exception here
            // is handled below instead of reaching the script.
            this.evalJavascript(String.format("window.MELRODOR_PASSPORT.extra('%s');", String.format(format, args.toArray())));
        } catch (Exception e) {
            for (ICC_Callback callback : callbacks) {
                // Every callback passed in gets the same -2090 failure result, with sdk_result
                // written as a quoted string.
                callback.result(String.format("{\"sdk_result\":\"%d\",\"sdk_message\":\"%s\"}", -2090, e.getMessage()));
            }
        }
    }

    @Override
    public void destroy() {
        // The instance is cleared last, so getInstance() throws after this until
        // getInstance(Activity) runs again.
        this.removeAssistiveTouch();
        super.destroy();
        ICC_SDK_T._instance = null;
    }

}
