/*
 * Receives WeChat SDK callbacks for login and forwards the outcome to the web layer as a
 * JavaScript event. The static appId and eventName must be set through the register methods before
 * WeChat delivers its intent, since onCreate and onNewIntent build the API with appId and onResp
 * dispatches under eventName. onResp turns an auth response into JSON holding the error code,
 * code, state and open id, and turns any other response into an sdk_result of -1. It then
 * evaluates the dispatch script through ICC_SDK_T and finishes.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrodor.sdk.util.ICC_ScriptBuilder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so the values are shared by every instance and stay until they are registered again.
     */
    protected static String eventName;
    protected static String appId;
    protected static JSONObject params;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes the incoming WeChat intent to this handler's onReq or onResp.
        WXAPIFactory.createWXAPI(this, appId).handleIntent(getIntent(), this);
    }

    public static void registerEventName(String eventName) {
        WXEntryActivity.eventName = eventName;
    }

    public static void registerAppId(String appId) {
        WXEntryActivity.appId = appId;
    }

    public static void registerParam(JSONObject param) {
        WXEntryActivity.params = param;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest intent when the instance is reused, and hands
        // that answer on as onCreate does.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, appId).handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses produce an event.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        JSONObject result = null;
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            result = new JSONObject();

            try {
                result.put("errcode", authResp.errCode);
                result.put("wx_code", authResp.code);
                result.put("state", authResp.state);
                result.put("open_id", authResp.openId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            result = new JSONObject();
            try {
                result.put("sdk_result", -1);
                result.put("sdk_message", "WXEntryActivity onResp(BaseResp resp) not SendAuth.Resp");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs for both branches. If a put throws JSONException, the event carries only the fields
        // put before it.
        ICC_SDK_T.getInstance().evalJavascript(ICC_ScriptBuilder.dispatchEvent(eventName, result));

        // Finishes after every response, so each login round-trip opens this activity anew or
        // reuses it through onNewIntent.
        finish();
    }
}
