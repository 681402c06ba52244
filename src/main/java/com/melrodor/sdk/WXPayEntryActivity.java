/*
 * Receives WeChat payment callbacks and reports them to the web layer as a JavaScript event named
 * by the static eventName. registerAppId and registerEventName must run before WeChat opens this
 * activity, because onCreate builds the API with appId and onResp dispatches under eventName.
 * onResp packs the error code and error string into JSON, evaluates the dispatch script through
 * ICC_SDK_T, resets ICC_Payment.ISWEIXINPAY to 0 and finishes.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.util.ICC_ScriptBuilder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set only in onCreate. onNewIntent updates getIntent() but does not pass the new intent here,
     * so a reused instance gets no onResp for it.
     */
    protected IWXAPI api;

    protected static String appId;
    protected static String eventName;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    public static void registerAppId(String appId) {
        WXPayEntryActivity.appId = appId;
    }

    public static void registerEventName(String eventName) {
        WXPayEntryActivity.eventName = eventName;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {
        ICC_Logger.info("WXPayEntryActivity.onResp(BaseResp)");
    }

    @Override
    public void onResp(BaseResp resp) {
        ICC_Logger.info("WXPayEntryActivity.onResp(BaseResp)");

        JSONObject result = new JSONObject();

        try {
            // The keys here are errCode and errStr, unlike the errcode key of the login event.
            result.put("errCode", resp.errCode);
            result.put("errStr", resp.errStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICC_SDK_T.getInstance().evalJavascript(ICC_ScriptBuilder.dispatchEvent(eventName, result));

        // Reset after every payment response, whatever its errCode.
        ICC_Payment.ISWEIXINPAY = 0;

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }
}
