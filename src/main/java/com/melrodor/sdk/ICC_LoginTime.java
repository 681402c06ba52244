/*
 * Tracks how long the game stays open and reports it through page JavaScript run by the SDK
 * singleton. runSelf starts one background thread that, every timing_interval seconds, writes the
 * interval to preferences, reads back the stored play time and calls submit at each reporting
 * point. submit pings the page's socket, skips the report when offline, briefly attaches the SDK
 * view to the window, then calls the page's playTime with a callback to this object. On success
 * result writes the negated reported seconds back; cancelSelf stops the loop, which removes the
 * stored value on exit.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewParent;
import android.view.WindowManager;

import com.melrodor.sdk.deviceInfo.ICC_Network;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.util.PreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ICC_LoginTime implements ICC_Callback{
    private String TAG = ICC_LoginTime.class.getName() + " playTime";
    private int timing_interval = 2; // 计时间隔; 默认2秒
    private int submit_interval = 300; // 在线时长上报时间间隔; 默认300秒
    private int timeout = 30; // 在线时长上报超时时间
    /**
     * Set only when a report is actually sent and reset after a successful result, so it bounds
     * what result writes back.
     */
    private int lastSubmitTime = 0;   // 上次上报时间
    private volatile boolean needSubmit = true;     // 结束sdk 标志
    private Thread countAndSubmitThread = null;

    /**
     * Each pass sleeps first, so the first write comes timing_interval seconds after start and a
     * cancel takes effect within one interval.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            //for循环是结束sdk才退出

            for(;needSubmit;){

                try {
                    Thread.sleep(timing_interval*1000L);

                    if (needSubmit) {
                        PreferencesUtil.getInstance().write("playtime", timing_interval);
                        int playTime = PreferencesUtil.getInstance().read("playtime");

                        // 判断是否到上报时间间隔
                        if (playTime == submit_interval || (playTime > submit_interval &&  (playTime - submit_interval)%timeout==0)){
                            // Fires at exactly submit_interval and then every timeout seconds past
                            // it: with 300 and 30, at 300, 330, 360 and so on, never at 299 or
                            // 301.
                            submit(playTime);
                        }
                    }
                    else
                        break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Reached only once needSubmit is false, so the stored play time is dropped when
            // tracking stops.
            PreferencesUtil.getInstance().remove();
        }
    };

    protected static ICC_LoginTime _instance;

    public static synchronized ICC_LoginTime getInstance() {
        if (_instance == null)
            _instance = new ICC_LoginTime();
        return _instance;
    }

    public void runSelf(int submit_interval){

        // Set before the thread check, so calling again after cancelSelf but before the old loop
        // exits keeps that same thread running.
        needSubmit = true;
        this.submit_interval = submit_interval;

        if (countAndSubmitThread == null || !countAndSubmitThread.isAlive()) {
            countAndSubmitThread = new Thread(runnable);
            countAndSubmitThread.start();
        }
    }

    /**
     * The flag is cleared first so the loop cannot submit again, then the current stored value is
     * reported at once.
     */
    public void cancelSelf(){
        needSubmit = false;
        submit(PreferencesUtil.getInstance().read("playtime"));
    }

    public void submit(int time){
        if(time == 0)
            return;

        ICC_SDK_T.getInstance().evalJavascript("window.MELRODOR_PASSPORT.keepSocket();");

        ICC_Network icc_network = new ICC_Network(ICC_SDK_T.getInstance().getGameActivity());
        // Offline, nothing is sent and lastSubmitTime keeps its earlier value.
        if ( icc_network.getNetworkType()== ICC_Network.NETWORKTYPE_INVALID)
            return;

        lastSubmitTime = time;
        flash();
        // Produces e.g. playTime(2,300,id), where id is what registerCallback returns; the page
        // answers through result.
        ICC_SDK_T.getInstance().evalJavascript(
                String.format("window.MELRODOR_PASSPORT.playTime(%d,%d,%s);",
                        2,
                        time,
                        ICC_SDK_T.getInstance().registerCallback(this)
                )
        );
    }

    /**
     * A missing sdk_result counts as 1, so only an explicit 0 changes anything; unparsable JSON is
     * just logged.
     */
    @Override
    public void result(String json){

        int ret;
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            ret= obj.optInt("sdk_result", 1);

            if (ret==0) {
                // No more than is stored: the counting thread may have cleared it meanwhile.
                PreferencesUtil.getInstance().write("playtime", -Math.min(lastSubmitTime, PreferencesUtil.getInstance().read("playtime")));
                // Cleared so a second success before the next send writes -min(0, stored), which
                // is 0 when the store is non-negative.
                lastSubmitTime = 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected ICC_LoginTime.WebViewPosition wvP = new ICC_LoginTime.WebViewPosition();

    public void flash(){
        wvP.webViewFlashing();
    }

    protected class WebViewPosition {

        protected WindowManager.LayoutParams _layoutParams;

        public WindowManager.LayoutParams getWindowLayoutParams(){
            if (_layoutParams  == null) {
                _layoutParams = new WindowManager.LayoutParams();
                _layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;

                _layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                _layoutParams.format = PixelFormat.TRANSLUCENT;
                // This later assignment replaces TRANSLUCENT, so RGB_565 is the format used.
                _layoutParams.format = PixelFormat.RGB_565;
                _layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                _layoutParams.width = 40;
                _layoutParams.height = 40;
                _layoutParams.x = (getWindowManager().getDefaultDisplay().getWidth() / 2) - 5;
                _layoutParams.y = (getWindowManager().getDefaultDisplay().getHeight() / 2) - 5;
                // These replace the centred values, leaving the view at the top-left corner,
                // though computing them still needs the game activity.
                _layoutParams.x = 0;
                _layoutParams.y = 0;
            }
            return _layoutParams;
        }

        public WindowManager getWindowManager(){
            return ICC_SDK_T.getInstance().getGameActivity().getWindowManager();
        }

        public void webViewFlashing(){
            // Posted to the main looper because submit can run on the counting thread, and window
            // views are changed on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViewParent parent = ICC_SDK_T.getInstance().getView().getParent();
                    Activity htmlActivity = ICC_SDK_T.getInstance().getHtmlActivity();
                    ICC_Logger.debug(String.format("WebView in Layout: %s", (parent == null) ? "不存在" : parent.toString()));
                    ICC_Logger.debug(String.format("WebView in Activity: %s", (htmlActivity != null) ? htmlActivity.toString() : "不存在"));
                    // Attaches only when the view is in no layout and no HTML activity, since
                    // adding a view that already has a parent fails.
                    if ( ICC_SDK_T.getInstance().getView().getParent() == null
                            && ICC_SDK_T.getInstance().getHtmlActivity() == null) {
                        getWindowManager().addView(ICC_SDK_T.getInstance().getView(), getWindowLayoutParams());
                        // Removed 5 ms later, so the view is attached only momentarily.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getWindowManager().removeView(ICC_SDK_T.getInstance().getView());
                            }
                        }, 5);
                    }
                }
            });
        }
    }
}
