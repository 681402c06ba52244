package com.melrodor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrodor.sdk.activity.ICC_PhotoProxyActivity;
import com.melrodor.sdk.util.ICC_ImagePickerUtil;
import com.melrodor.sdk.util.ICC_Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transport between the game and the passport page. The page lives in a WebView whose address
 * is the application meta-data melrodor_passport_url. Scripts reach it on the main thread, from any
 * thread. The page answers through the JavaScript object ICC_SDK_BRIDGE:
 * callback(id, type, json) hands json to the ICC_Callback registered under id and to
 * ICC_SDKHelpers.dispatch(type, json); show() and hide() put the page on screen in an internal
 * SplashActivity and take it off again; the other methods start the native parts the page uses
 * (one-key and WeChat login, WeChat pay and Alipay, the play-time heartbeat, photo and screenshot),
 * whose results come back to the page as events.
 */
public class ICC_SDKCallbacks {
    public static final String META_PASSPORT_URL = "melrodor_passport_url";
    public static final String BRIDGE_NAME = "ICC_SDK_BRIDGE";

    private static final ICC_Callback NO_CALLBACK = json -> { };

    protected final Activity _gameActivity;
    protected final WebView _webView;
    protected Activity _htmlActivity;
    protected final Handler _mainHandler = new Handler(Looper.getMainLooper());
    protected final Map<String, ICC_Callback> _callbacks = new ConcurrentHashMap<>();

    protected ICC_SDKCallbacks(Activity activity) {
        _gameActivity = activity;
        _webView = new WebView(activity);
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setDomStorageEnabled(true);
        _webView.setBackgroundColor(Color.TRANSPARENT);
        _webView.setWebChromeClient(new ICC_ChromeClient(_webView));
        _webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        String url = null;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            url = info.metaData == null ? null : info.metaData.getString(META_PASSPORT_URL);
        } catch (PackageManager.NameNotFoundException e) {
            ICC_Logger.error(e.getMessage());
        }
        if (url == null) {
            ICC_Logger.error("Manifest application not declare " + META_PASSPORT_URL);
        } else {
            _webView.loadUrl(url);
        }
    }

    /**
     * Runs script in the passport page, on the main thread.
     */
    public void evalJavascript(final String script) {
        ICC_Logger.debug("evalJavascript " + script);
        _mainHandler.post(() -> _webView.evaluateJavascript(script, null));
    }

    /**
     * Keeps callback (null: only the helpers get the answer) and gives the page its id, as a
     * JavaScript string.
     */
    public String registerCallback(ICC_Callback callback) {
        String id = UUID.randomUUID().toString();
        _callbacks.put(id, callback == null ? NO_CALLBACK : callback);
        return JSONObject.quote(id);
    }

    public Activity getGameActivity() {
        return _gameActivity;
    }

    public View getView() {
        return _webView;
    }

    /** The internal activity that shows the page, or null while it is off screen. */
    public Activity getHtmlActivity() {
        return _htmlActivity;
    }

    void showHtml(Activity activity) {
        _htmlActivity = activity;
        removeAssistiveTouch();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(_webView);
    }

    void hideHtml(Activity activity) {
        if (_htmlActivity == activity) {
            removeAssistiveTouch();
            _htmlActivity = null;
        }
    }

    /**
     * Takes the page, with the assistive touch it draws, off the window that holds it.
     */
    public void removeAssistiveTouch() {
        if (_webView.getParent() != null) {
            ((ViewGroup) _webView.getParent()).removeView(_webView);
        }
    }

    public void onStart() {
        ICC_Logger.debug("ICC_SDKCallbacks.onStart()");
    }

    public void onRestart() {
        ICC_Logger.debug("ICC_SDKCallbacks.onRestart()");
    }

    public void onResume() {
        _webView.onResume();
        _webView.resumeTimers();
    }

    public void onPause() {
        _webView.onPause();
    }

    public void onNewIntent(Intent intent) {
        _gameActivity.setIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ICC_Logger.debug(String.format("ICC_SDKCallbacks.onActivityResult(%d, %d)", requestCode, resultCode));
    }

    public void destroy() {
        if (_htmlActivity != null) {
            _htmlActivity.finish();
        }
        removeAssistiveTouch();
        _callbacks.clear();
        _webView.destroy();
    }

    protected class Bridge {
        @JavascriptInterface
        public void callback(String id, int type, String json) {
            ICC_Callback callback = id == null ? null : _callbacks.remove(id);
            if (callback != null) {
                callback.result(json);
            }
            ICC_SDKHelpers.getInstance().dispatch(type, json);
        }

        @JavascriptInterface
        public void show() {
            _mainHandler.post(() -> {
                if (_htmlActivity == null) {
                    _gameActivity.startActivity(new Intent(_gameActivity, SplashActivity.class)
                            .putExtra(ICC_Activity.EXTRA_INTERNAL, true));
                }
            });
        }

        @JavascriptInterface
        public void shanyanInit(String appId) {
            _mainHandler.post(() -> ICC_LoginWithShanYan.init(_gameActivity, appId));
        }

        @JavascriptInterface
        public void shanyanLogin() {
            _mainHandler.post(ICC_LoginWithShanYan::login);
        }

        /** param: JSON with the SendAuth scope (default snsapi_userinfo) and state. */
        @JavascriptInterface
        public void wxLogin(String appId, String eventName, String param) {
            JSONObject params;
            try {
                params = new JSONObject(param);
            } catch (JSONException e) {
                params = new JSONObject();
            }
            WXEntryActivity.registerAppId(appId);
            WXEntryActivity.registerEventName(eventName);
            WXEntryActivity.registerParam(params);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = params.optString("scope", "snsapi_userinfo");
            req.state = params.optString("state");
            IWXAPI api = WXAPIFactory.createWXAPI(_gameActivity, appId, true);
            api.registerApp(appId);
            api.sendReq(req);
        }

        @JavascriptInterface
        public void wxPay(String json) {
            new ICC_Payment().doPostWxPay(json, _gameActivity);
        }

        @JavascriptInterface
        public void alipay(String orderInfo) {
            new ICC_Payment().doPostAlipay(orderInfo, _gameActivity);
        }

        @JavascriptInterface
        public void playTimeStart(int submitInterval) {
            ICC_LoginTime.getInstance().runSelf(submitInterval);
        }

        @JavascriptInterface
        public void playTimeStop() {
            ICC_LoginTime.getInstance().cancelSelf();
        }

        /** command: PICK_IMAGE or TAKE_PHONE; the image comes back as receive_img_data. */
        @JavascriptInterface
        public void photo(String command) {
            _gameActivity.startActivity(new Intent(_gameActivity, ICC_PhotoProxyActivity.class)
                    .putExtra(ICC_ImagePickerUtil.FLAG, command));
        }

        @JavascriptInterface
        public void screenshot() {
            _gameActivity.startActivity(new Intent(_gameActivity, PermissionProxyActivity.class));
        }

        @JavascriptInterface
        public void hide() {
            _mainHandler.post(() -> {
                if (_htmlActivity != null) {
                    _htmlActivity.finish();
                }
            });
        }
    }
}
