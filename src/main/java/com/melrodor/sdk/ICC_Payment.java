/*
 * Starts Alipay or WeChat payments and reports the outcome to the script side as events built by
 * ICC_ScriptBuilder. Alipay runs payV2 on a new thread, copies its result map into JSON, and
 * dispatches "alipay_result". WeChat parses the order JSON, registers the app id, checks that
 * WeChat is installed, and sends a PayReq. Before sending, it gives WXPayEntryActivity the event
 * name and app id. The static ISWEIXINPAY flag records which method was last started.
 */
package com.melrodor.sdk;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.util.ICC_ScriptBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ICC_Payment {
    /**
     * Set to 0 when doPostAlipay starts and to 1 just before the WeChat request is sent; nothing
     * in this class resets it.
     */
    public static int ISWEIXINPAY = 0;

    /**
     * 支付宝支付
     */
    public void doPostAlipay(final String tradeInfo, final Activity activity) {
        ICC_Logger.debug(String.format("post alipay sdk %s", tradeInfo));
        ISWEIXINPAY = 0;
        // payV2 runs synchronously, so it is kept off the caller's thread; the resulting event is
        // therefore dispatched from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(tradeInfo, true);
                JSONObject params = new JSONObject();
                Iterator<Map.Entry<String, String>> iterator = result.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    try {
                        // Copies every entry of the result map as-is; putOpt skips an entry whose
                        // key or value is null.
                        params.putOpt(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final String script = ICC_ScriptBuilder.dispatchEvent("alipay_result", params);
                ICC_SDK_T.getInstance().evalJavascript(script);
            }
        }).start();
    }

    public boolean doPostWxPay(String data, Activity activity) {
        ICC_Logger.debug(String.format("ICC_Payment sdk getWxPay %s", data));
        try {
            JSONObject jsonObject = new JSONObject(data);
            // appid, partnerid, prepayid, noncestr, timestamp, package and sign must all be
            // present. If any is missing, getString throws, and the method returns false without
            // dispatching an event.
            IWXAPI mWxApi = WXAPIFactory.createWXAPI(activity, jsonObject.getString("appid"), true);
            mWxApi.registerApp(jsonObject.getString("appid"));


            boolean isWxInstalled = mWxApi.isWXAppInstalled();
            ICC_Logger.info("isWxInstalled ：      " + isWxInstalled);
            // When WeChat is absent, a weixin_result event with errCode -3 is sent, and the method
            // returns false before any request is built.
            if (!isWxInstalled) {
                ICC_Logger.warn("Weixin not found.");

                JSONObject content = new JSONObject();
                content.put("errCode", -3);
                content.put("errStr", "没有安装微信");
                final String script = ICC_ScriptBuilder.dispatchEvent("weixin_result", content);
                ICC_SDK_T.getInstance().evalJavascript(script);
                return false;
            }
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appid");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepayid");
            req.nonceStr = jsonObject.getString("noncestr");
            req.timeStamp = jsonObject.getString("timestamp");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");

            // Registered before sendReq, so WXPayEntryActivity knows which event name and app id
            // to use when the result comes back.
            WXPayEntryActivity.registerEventName("weixin_result");
            WXPayEntryActivity.registerAppId(jsonObject.getString("appid"));
            ISWEIXINPAY = 1;
            mWxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // true only means sendReq was reached; the payment result is reported separately.
        return true;
    }

}
