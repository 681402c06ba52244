/*
 * Wraps the ShanYan one-key login SDK and reports every outcome to the script side as a JSON
 * event. init stores the activity, starts the SDK, and from the init callback pre-fetches phone
 * info, then dispatches "shanyan_can_onekey_login". login applies the portrait and landscape UI
 * configs, then opens the auth page through openLoginActivity, whose listeners dispatch
 * "shanyan_login_result". Each event payload is built by generateContent and sent through
 * dispatchEvent, which turns it into a script for ICC_SDK_T to evaluate. init must run before
 * login, because mActivity is set only in init.
 */
package com.melrodor.sdk;

import android.app.Activity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.melrodor.sdk.shanyan.ICC_ConfigUtils;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.util.ICC_ScriptBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class ICC_LoginWithShanYan {


    /**
     * Written only by init and read by login. login's last log line calls toString on it, so
     * calling login before init throws a NullPointerException.
     */
    private static Activity mActivity;
    /**
     * Event for the auth page's result: type 0 with the token on success, or type 1 with the SDK's
     * "message" on failure.
     */
    public static String event_shanyan = "shanyan_login_result";
    /**
     * Event for the pre-fetch result, telling scripts whether one-key login can be offered.
     */
    private static String event_can_onekey_login = "shanyan_can_onekey_login";

    public static void init(Activity activity, String appId) {
        mActivity = activity;
        ICC_Logger.debug(String.format(" loginWithShanYan %s", appId));
        OneKeyLoginManager.getInstance().init(mActivity, appId, new InitListener() {
            @Override
            public void getInitStatus(final int code, String result) {
                ICC_Logger.info("初始化： code==" + code + "   result==" + result);

                // The pre-fetch is requested whatever init code arrives; the init code itself is
                // only logged.
                OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                    @Override
                    public void getPhoneInfoStatus(int code2, String result2) {
                        ICC_Logger.info("预取号： code==" + code2 + "   result==" + result2);
                        // Only code 1022 counts as success and sends {"type":0,"msg":"success"}.
                        // Any other code sends type 1 with the "message" field of result2. If
                        // result2 is not valid JSON, nothing is dispatched.
                        if (code2 == 1022) {
                            dispatchEvent(event_can_onekey_login, generateContent(0, "success"));
                        } else {
                            try {
                                JSONObject json = new JSONObject(result2);
                                String msg = json.optString("message");
                                dispatchEvent(event_can_onekey_login, generateContent(1, msg));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Every event from this class goes out this way: ICC_ScriptBuilder wraps the type and content
     * into a script, and ICC_SDK_T evaluates it.
     */
    public static void dispatchEvent(String type, final JSONObject content) {
        ICC_Logger.debug("dispatchEvent   type  " + type + "   content    " + content);
        final String script = ICC_ScriptBuilder.dispatchEvent(type, content);
        ICC_SDK_T.getInstance().evalJavascript(script);
    }

    /**
     * Builds the shared payload shape; for example, generateContent(1, "x") gives
     * {"type":1,"msg":"x"}. On a JSONException it returns null, and callers pass that null on
     * unchanged.
     */
    public static JSONObject generateContent(int type, String msg) {
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("msg", msg);
            return params;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void login() {
        ICC_Logger.debug("ICC_LoginWithShanYan   login()");
        // The configs are rebuilt on every call and set before openLoginAuth, so the auth page
        // opens with them.
        ShanYanUIConfig portraitConfig = ICC_ConfigUtils.getPortraitConfig(mActivity);
        ShanYanUIConfig landConfig = ICC_ConfigUtils.getLandConfig(mActivity);
        ICC_Logger.debug("portraitConfig   portraitConfig:    " + portraitConfig.toString());
        ICC_Logger.debug("portraitConfig   landConfig:     " + landConfig.toString());
        OneKeyLoginManager.getInstance().setAuthThemeConfig(portraitConfig, landConfig);
        openLoginActivity(mActivity);
        ICC_Logger.debug("ICC_LoginWithShanYan   end()" + mActivity.toString());
    }

    public static void openLoginActivity(final Activity activity) {
        ICC_Logger.debug("openLoginActivity   ()");
        // The first listener reports whether the auth page opened; the second reports the login
        // attempt made on that page.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                ICC_Logger.info("openLoginActivity： code==" + code + "   result==" + result);
                try {
                    // Code 1000 means the page opened, and only then is the privacy layout made
                    // visible. Any other code dispatches a type 1 event, closes the page and
                    // clears the listeners. If anything throws, the catch parses result again and
                    // dispatches type 1; when result is not JSON, only a log entry remains.
                    if (code == 1000) {
                        ICC_ConfigUtils.setPrivacyLayoutVisible();
                    } else {
                        ICC_Logger.info("openLoginActivity 11： code==" + code + "   result==" + result);
                        JSONObject json = new JSONObject(result);
                        String msg = json.optString("message");
                        dispatchEvent(event_shanyan, generateContent(1, msg));
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        OneKeyLoginManager.getInstance().removeAllListener();
                    }
                } catch (Exception e) {
                    try {
                        ICC_Logger.info("openLoginActivity 22： code==" + code + "   result==" + result);
                        JSONObject json = new JSONObject(result);
                        String msg = json.optString("message");
                        dispatchEvent(event_shanyan, generateContent(1, msg));
                    } catch (JSONException e2) {
                        ICC_Logger.error(e2.getMessage());
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                ICC_Logger.info("getOneKeyLoginStatus： code==" + code + "   result==" + result);
                try {
                    // Code 1000 carries the token: a result of {"token":"abc"} becomes
                    // {"type":0,"msg":"abc"}. Any other code forwards the "message" field with
                    // type 1.
                    if (code == 1000) {
                        JSONObject json = new JSONObject(result);
                        String token = json.optString("token");
                        dispatchEvent(event_shanyan, generateContent(0, token));
                    } else {
                        ICC_Logger.info("getOneKeyLoginStatus 22： code==" + code + "   result==" + result);
                        JSONObject json = new JSONObject(result);
                        String msg = json.optString("message");
                        dispatchEvent(event_shanyan, generateContent(1, msg));
                    }
                    // Runs after either branch and closes the page. If parsing throws first,
                    // control jumps to the catch, and the page is neither closed nor are its
                    // listeners removed.
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    OneKeyLoginManager.getInstance().removeAllListener();
                } catch (Exception e) {
                    try {
                        ICC_Logger.info("getOneKeyLoginStatus 33： code==" + code + "   result==" + result);
                        JSONObject json = new JSONObject(result);
                        String msg = json.optString("message");
                        dispatchEvent(event_shanyan, generateContent(1, msg));

                    } catch (JSONException e2) {
                        ICC_Logger.error(e2.getMessage());
                        e2.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        });
    }

}
