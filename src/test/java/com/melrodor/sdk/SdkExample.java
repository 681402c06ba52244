/*
 * Runs the game side of the passport SDK end to end on a Robolectric device and prints each step.
 * main hands the nested test class to StartApp.run; play registers a helper, then follows each
 * login or pay request with pageAnswers. pageAnswers plays the page: it runs the main looper so
 * the request's script is evaluated, takes the request id from that script and answers through the
 * bridge with a made-up result.
 */
package com.melrodor.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvira.cabal.androidtv.Device;
import com.dorvira.cabal.androidtv.StartApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, as an example (README): starts the game activity, registers a helper, logs in
 * and pays, and prints what the helper receives when the passport page answers. The page is the
 * host's: here its answers are made up and sent through its bridge as the page would.
 */
public class SdkExample {
    public static void main(String[] args) {
        StartApp.run(Run.class);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void play() {
            Device device = new Device();
            device.start(new Intent(device.app, ICC_UnityPlayerActivity.class));
            ICC_SDK_T sdk = ICC_SDK_T.getInstance();
            ICC_SDKHelpers.getInstance().addHelper(new ICC_SDKHelper() {
                @Override
                public void onLoginSuccess(String token, String json) {
                    System.out.println("helper: onLoginSuccess token=" + token);
                }

                @Override
                public void onPaySuccess(String tradeNo, String outTradeNo, String json) {
                    System.out.println("helper: onPaySuccess trade_no=" + tradeNo + " out_trade_no=" + outTradeNo);
                }

                @Override
                public void onPayFail(String message, int code, String json) {
                    System.out.println("helper: onPayFail " + code + " " + message);
                }
            });

            // pageAnswers reads the latest script, so each request is answered before the next one
            // is made.
            sdk.login(json -> System.out.println("login callback: " + json));
            pageAnswers(sdk, ICC_SDKHelpers.TYPE_LOGIN, "{\"sdk_result\":0,\"sdk_token\":\"example-token\"}");
            sdk.pay("{\"item\":\"gems_100\"}", json -> System.out.println("pay callback: " + json));
            pageAnswers(sdk, ICC_SDKHelpers.TYPE_PAY, "{\"sdk_result\":0,\"trade_no\":\"T-1\",\"out_trade_no\":\"O-1\"}");
        }

        private static void pageAnswers(ICC_SDK_T sdk, int type, String json) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView page = (WebView) sdk.getView();
            String script = shadowOf(page).getLastEvaluatedJavascript();
            System.out.println("page got: " + script);
            // The id is the first quoted 36-character run of lowercase hex digits and dashes, the
            // form of a UUID.
            Matcher id = Pattern.compile("\"([0-9a-f-]{36})\"").matcher(script);
            id.find();
            System.out.println("page answers: " + json);
            ((ICC_SDKCallbacks.Bridge) shadowOf(page).getJavascriptInterface(ICC_SDKCallbacks.BRIDGE_NAME)).callback(id.group(1), type, json);
        }
    }
}
