/*
 * Keeps a process-wide registry of ICC_SDKHelper listeners and passes SDK results on to them.
 * Callers register with addHelper and keep the returned random key so they can remove the helper
 * later. dispatch parses the JSON result and reads its sdk_result code. It then picks a per-type
 * routine that calls the matching success, cancel or fail hook on every registered helper. All
 * public methods synchronize on the single instance, while the protected dispatch routines read
 * the shared map without locking, so they rely on being reached through dispatch.
 */
package com.melrodor.sdk;

import com.melrodor.sdk.service.util.UploadLog;
import com.melrodor.sdk.util.ICC_Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ICC_SDKHelpers {
    /**
     * Created lazily by getInstance and never cleared in this class.
     */
    protected static ICC_SDKHelpers _instance;

    /**
     * Maps each key returned by addHelper to its helper; a HashMap has no defined order, so
     * helpers are notified in no fixed sequence.
     */
    final HashMap<String, ICC_SDKHelper> helpers = new HashMap<>();

    /**
     * Each type is a distinct power of two, but dispatch and getActionByType compare by equality,
     * so a combined value such as TYPE_LOGIN | TYPE_PAY (6) matches no case.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_LOGIN = 2;
    public static final int TYPE_PAY = 4;
    public static final int TYPE_CENTER = 8;
    public static final int TYPE_LOGOUT = 16;
    public static final int TYPE_EXIT = 32;
    public static final int TYPE_INIT = 64;
    public static final int TYPE_READY = 128;
    public static final int TYPE_EXCEPTION = 256;
    public static final int TYPE_ERROR = 512;

    public enum TypeEnum {
        /**
         * 注册
         */
        Register(TYPE_REGISTER, "register"),
        /**
         * 登录
         */
        Login(TYPE_LOGIN, "login"),
        /**
         * 充值
         */
        PAY(TYPE_PAY, "pay"),
        /**
         * 账户中心
         */
        Center(TYPE_CENTER, "center"),
        /**
         * 注销
         */
        Logout(TYPE_LOGOUT, "logout"),
        /**
         * 退出
         */
        Exit(TYPE_EXIT, "exit"),
        /**
         * 初始化
         */
        Init(TYPE_INIT, "init"),
        /**
         * 就绪
         */
        Ready(TYPE_READY, "ready"),
        /**
         * 异常
         */
        Exception(TYPE_EXCEPTION, "exception"),
        /**
         * 错误
         */
        Error(TYPE_ERROR, "error");

        private int type;
        private String action;

        TypeEnum(int type, String action) {
            this.type = type;
            this.action = action;
        }

        public int getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        /**
         * Scans every constant; an unmatched value such as 3 returns the text "type not found"
         * rather than null.
         */
        public static String getActionByType(int type) {
            for (TypeEnum typeEnum : TypeEnum.values()) {
                if (typeEnum.type == type) {
                    return typeEnum.action;
                }
            }
            return "type not found";
        }

    }

    /**
     * Get single instance.
     *
     * @return the shared instance
     */
    public static synchronized ICC_SDKHelpers getInstance() {
        // Runs under the class lock, so concurrent first calls still create only one instance.
        if (ICC_SDKHelpers._instance == null) ICC_SDKHelpers._instance = new ICC_SDKHelpers();

        return ICC_SDKHelpers._instance;
    }

    protected ICC_SDKHelpers() {

    }

    public synchronized String addHelper(ICC_SDKHelper helper) {
        // A fresh random key is drawn on each call, so adding the same helper twice registers it
        // under two keys and it is notified twice per event.
        String key = UUID.randomUUID().toString();

        helpers.put(key, helper);

        ICC_Logger.info(String.format("ICC_SDKHelpers %s added", key));

        return key;
    }

    public synchronized void removeHelper(String key) {
        // Unknown or already removed keys are silently ignored and not logged.
        if (helpers.containsKey(key)) {
            helpers.remove(key);

            ICC_Logger.info(String.format("ICC_SDKHelpers %s removed", key));
        }
    }

    public synchronized int count() {
        return helpers.size();
    }

    public synchronized void dispatch(int type, String json) {
        ICC_Logger.info(String.format("ICC_SDKHelpers dispatch type(%d)%s", type, json));
        try {

            JSONObject result = new JSONObject(json);
            // A missing sdk_result becomes -1, which every per-type routine below treats as a
            // failure rather than a cancel or success.
            int resultCode = result.optInt("sdk_result", -1);
            try {
                // Types without a case here, such as TYPE_EXCEPTION or TYPE_ERROR, are only logged
                // above and reach no helper.
                switch (type) {
                    case TYPE_REGISTER:

                        break;
                    case TYPE_LOGIN:
                        dispatchLogins(resultCode, json, result);
                        break;
                    case TYPE_PAY:
                        dispatchPays(resultCode, json, result);
                        break;
                    case TYPE_CENTER:
                        dispatchCenters(resultCode, json, result);
                        break;
                    case TYPE_LOGOUT:
                        dispatchLogouts(resultCode, json, result);
                        break;
                    case TYPE_EXIT:
                        dispatchExits(resultCode, json, result);
                        break;
                    case TYPE_INIT:
                        // The raw init payload is uploaded with the session key drawn when
                        // ICC_SDK_T was constructed, before any helper sees the init result.
                        UploadLog.uploadLog(ICC_SDKHelpers.TYPE_INIT, ICC_SDK_T.key, json);
                        dispatchInits(resultCode, json);
                        break;
                    case TYPE_READY:
                        dispatchReady(resultCode, json);
                        break;
                }
            } catch (Exception e) {
                // An exception from any helper stops notification of the helpers after it. If a
                // helper adds or removes helpers inside its callback, the HashMap iterator can
                // throw ConcurrentModificationException, which also ends up here. The message is
                // uploaded as TYPE_EXCEPTION.
                UploadLog.uploadLog(ICC_SDKHelpers.TYPE_EXCEPTION, ICC_SDK_T.key, e.getMessage());
                ICC_Logger.error("ICC_CallbackHelpers call helpers error");
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // Only reached when the payload itself is not valid JSON, since the inner catch takes
            // everything thrown after parsing; no helper is called.
            UploadLog.uploadLog(ICC_SDKHelpers.TYPE_EXCEPTION, ICC_SDK_T.key, e.getMessage());
        }
    }

    /**
     * Ready and init pass the code and raw JSON through unchanged without branching on the code.
     */
    protected void dispatchReady(int resultCode, String json) {
        Iterator<ICC_SDKHelper> it = helpers.values().iterator();
        while (it.hasNext()) {
            ICC_SDKHelper helper = it.next();
            helper.onReady(resultCode, json);
        }
    }

    protected void dispatchInits(int resultCode, String json) {
        Iterator<ICC_SDKHelper> it = helpers.values().iterator();
        while (it.hasNext()) {
            ICC_SDKHelper helper = it.next();
            helper.onInit(resultCode, json);
        }
    }

    // -3102 means cancelled, 0 means success, anything else is a failure
    protected void dispatchLogins(int resultCode, String json, JSONObject result) {
        Iterator<ICC_SDKHelper> it = helpers.values().iterator();
        switch (resultCode) {
            case -3102:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onLoginCancel(json);
                }
                break;
            case 0:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    // For example, {"sdk_result":0,"sdk_token":"t"} gives onLoginSuccess("t",
                    // json); an absent sdk_token arrives as an empty string through optString.
                    helper.onLoginSuccess(result.optString("sdk_token"), json);
                }
                break;
            default:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onLoginFail(result.optString("sdk_message"), resultCode, json);
                }
                break;
        }
    }

    protected void dispatchPays(int resultCode, String json, JSONObject result) {
        Iterator<ICC_SDKHelper> it = helpers.values().iterator();
        switch (resultCode) {
            case -3102:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onPayCancel(json);
                }
                break;
            case 0:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    // trade_no and out_trade_no are read with optString, so absent fields arrive
                    // as empty strings.
                    helper.onPaySuccess(result.optString("trade_no"), result.optString("out_trade_no"), json);
                }
                break;
            default:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    // For example, {"sdk_result":5,"sdk_message":"m"} gives onPayFail("m", 5,
                    // json).
                    helper.onPayFail(result.optString("sdk_message"), resultCode, json);
                }
                break;
        }
    }

    protected void dispatchCenters(int resultCode, String json, JSONObject result) {

    }

    /**
     * Uses the same three-way split on the code as logins, but a successful logout carries only
     * the raw JSON.
     */
    protected void dispatchLogouts(int resultCode, String json, JSONObject result) {
        Iterator<ICC_SDKHelper> it = helpers.values().iterator();
        switch (resultCode) {
            case -3102:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onLogoutCancel(json);
                }
                break;
            case 0:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onLogoutSuccess(json);
                }
                break;
            default:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onLogoutFail(result.optString("sdk_message"), resultCode, json);
                }
                break;
        }
    }

    protected void dispatchExits(int resultCode, String json, JSONObject result) {
        Iterator<ICC_SDKHelper> it = helpers.values().iterator();
        switch (resultCode) {
            case -3102:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onExitCancel(json);
                }
                break;
            case 0:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onExitSuccess(json);
                }
                break;
            default:
                while (it.hasNext()) {
                    ICC_SDKHelper helper = it.next();
                    helper.onExitFail(result.optString("sdk_message"), resultCode, json);
                }
                break;
        }
    }
}
