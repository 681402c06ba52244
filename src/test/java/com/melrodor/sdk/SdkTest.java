/*
 * Drives the game SDK through its public calls and checks both directions of the page bridge. Each
 * SDK call must leave a specific script on the WebView, and each answer fed to the bridge's
 * callback must reach that call's callback and every registered helper. The private helpers form a
 * chain: a game activity must be started first so ICC_SDK_T.getInstance() has a view, script()
 * runs queued main-looper work before reading the last evaluated JavaScript, and answer() takes
 * the callback id out of that script. Other tests cover the splash start precondition, the crash
 * log, helper registration and showing the page.
 */
package com.melrodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvira.cabal.androidtv.Device;
import com.melrodor.sdk.service.LogUploadQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game SDK as the game calls it, with the passport page answered through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * JUnit creates a fresh instance for each test method, so each test gets its own Device.
     */
    private final Device device = new Device();

    /** Starts the game activity, which creates the SDK bound to it. */
    private Activity startGame() {
        device.start(new Intent(device.app, ICC_UnityPlayerActivity.class));
        return device.top();
    }

    private WebView page() {
        // Every helper below reads the page through this cast, so startGame() must have run first.
        return (WebView) ICC_SDK_T.getInstance().getView();
    }

    /** The last script the page got. */
    private String script() {
        // Idling the main looper first runs any queued work, so a script evaluated from a queued
        // task is counted before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page()).getLastEvaluatedJavascript();
    }

    /** Answers the callback of the last script, as the page does. */
    private void answer(int type, String json) {
        // Finds the first quoted run of exactly 36 hex digits and dashes, where the callback id
        // sits; assertTrue fails the test if the last script carries none.
        Matcher id = Pattern.compile("\"([0-9a-f-]{36})\"").matcher(script());
        assertTrue(id.find());
        ((ICC_SDKCallbacks.Bridge) shadowOf(page()).getJavascriptInterface(ICC_SDKCallbacks.BRIDGE_NAME)).callback(id.group(1), type, json);
    }

    /** Records what a helper receives. */
    static class Recorder extends ICC_SDKHelper {
        /**
         * Events in arrival order, one line each with the event and the fields the tests compare;
         * the raw json arguments are dropped. Register answers have no override here, so they add
         * nothing.
         */
        final List<String> got = new ArrayList<>();

        @Override public void onLoginSuccess(String token, String json) { got.add("loginSuccess " + token); }
        @Override public void onLoginFail(String message, int code, String json) { got.add("loginFail " + message + " " + code); }
        @Override public void onLoginCancel(String json) { got.add("loginCancel"); }
        @Override public void onPaySuccess(String tradeNo, String outTradeNo, String json) { got.add("paySuccess " + tradeNo + " " + outTradeNo); }
        @Override public void onPayCancel(String json) { got.add("payCancel"); }
        @Override public void onPayFail(String message, int code, String json) { got.add("payFail " + message + " " + code); }
        @Override public void onLogoutSuccess(String json) { got.add("logoutSuccess"); }
        @Override public void onExitCancel(String json) { got.add("exitCancel"); }
        @Override public void onInit(int code, String json) { got.add("init " + code); }
        @Override public void onReady(int code, String json) { got.add("ready " + code); }
    }

    @Test
    public void missingStartActivityFailsTheSplash() throws Exception {
        ActivityInfo info = device.app.getPackageManager().getActivityInfo(
                new ComponentName(device.app, SplashActivity.class), PackageManager.GET_META_DATA);
        // Replacing the splash entry's meta-data with an empty Bundle removes the start_activity
        // key that the splash needs.
        info.metaData = new Bundle();
        shadowOf(device.app.getPackageManager()).addOrUpdateActivity(info);
        try {
            // setup() runs onCreate, which must throw for the missing key; reaching fail() means
            // the splash started anyway.
            Robolectric.buildActivity(SplashActivity.class).setup();
            fail();
        } catch (RuntimeException e) {
            assertEquals("Manifest main activity not declare start_activity", e.getMessage());
        }
    }

    @Test
    public void uncaughtExceptionIsQueuedAsAnExceptionLog() throws Exception {
        // Calls the installed default handler directly with a thread that never ran. The exception
        // is built in this method, so its stack trace names SdkTest, which the last check relies
        // on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("game-thread"), new IllegalStateException("boom"));
        // peek leaves the entry queued; the handler's log is expected at the head of the queue.
        JSONObject log = new JSONObject(LogUploadQueue.getInstance().getLogQueue().peek());
        assertEquals("exception", log.getString("type"));
        assertTrue(log.getString("log").contains("game-thread"));
        assertTrue(log.getString("log").contains("java.lang.IllegalStateException"));
        assertTrue(log.getString("log").contains("boom"));
        assertTrue(log.getString("log").contains("SdkTest"));
    }

    @Test
    public void gameActivityOwnsTheSdkFromCreateToDestroy() throws Exception {
        Activity game = startGame();
        assertSame(game, ICC_SDK_T.getInstance().getGameActivity());
        // Creating the game activity loads the passport page and resumes its WebView.
        assertEquals("https://passport.example/sdk/index.html", shadowOf(page()).getLastLoadedUrl());
        assertTrue(shadowOf(page()).wasOnResumeCalled());
        // The WebView is kept in a local because getInstance() throws once the game activity is
        // destroyed.
        WebView page = page();
        // Starting another activity over the game must pause the same WebView.
        device.start(new Intent(device.app, com.dorvira.cabal.androidtv.CabalActivity.class));
        assertTrue(shadowOf(page).wasOnPauseCalled());
        // By this point the SDK has queued an init log at the head of the upload queue.
        assertTrue(new JSONObject(LogUploadQueue.getInstance().getLogQueue().peek()).toString().contains("\"init\""));

        game.finish();
        // device.run lets the finish go through to destroy before the checks.
        device.run(200);
        assertTrue(shadowOf(page).wasDestroyCalled());
        try {
            // After the game activity is destroyed, getInstance throws an Error instead of
            // returning null or a stale SDK.
            ICC_SDK_T.getInstance();
            fail();
        } catch (Error expected) {
            // ends with the game activity
        }
    }

    @Test
    public void eachCallSendsItsScriptToThePage() throws Exception {
        startGame();
        ICC_SDK_T sdk = ICC_SDK_T.getInstance();
        // Calls pass a null callback, and only the prefix up to the quoted callback id is
        // compared, because the id changes with every call.
        sdk.register(null);
        assertTrue(script().startsWith("window.MELRODOR_PASSPORT.register(\""));
        sdk.login(null);
        assertTrue(script().startsWith("window.MELRODOR_PASSPORT.login(\""));
        // Worked example of escaping: the order text {"order":"a\\b"} reaches the page as a
        // JavaScript string literal with each quote written as \" and its two backslashes doubled
        // to four, followed by the callback id.
        sdk.pay("{\"order\":\"a\\\\b\"}", null);
        assertTrue(script().startsWith("window.MELRODOR_PASSPORT.pay(\"{\\\"order\\\":\\\"a\\\\\\\\b\\\"}\", \""));
        sdk.center(null);
        assertTrue(script().startsWith("window.MELRODOR_PASSPORT.center(\""));
        sdk.logout(null);
        assertTrue(script().startsWith("window.MELRODOR_PASSPORT.logout(\""));
        sdk.exit(null);
        assertTrue(script().startsWith("window.MELRODOR_PASSPORT.exit(\""));
        // timeDown is expected to produce an interceptPlay call.
        sdk.timeDown();
        assertTrue(script().startsWith("window.MELRODOR_PASSPORT.interceptPlay(\""));
        // Calls without a callback dispatch a CustomEvent whose detail is the value or a JSON
        // object, so the whole script can be compared exactly.
        sdk.setAssistiveTouchState(true);
        assertEquals("window.dispatchEvent(new CustomEvent(\"assistive_touch_state\", {detail: true}));", script());
        // The status argument 3 shows up as the trigger field, next to the account data under
        // data.
        sdk.putAcctData(new ICC_AcctData(new JSONObject().put("role", "knight")), 3);
        assertEquals("window.dispatchEvent(new CustomEvent(\"receive_acct_data\", {detail: {\"trigger\":3,\"data\":{\"role\":\"knight\"}}}));", script());
        // The base64 text is URL-encoded on its way into the event, so "a+b" arrives as "a%2Bb".
        sdk.sendPhotoInfo(new ICC_ImageResult("a+b", "p.jpg", "jpg"));
        assertTrue(script().contains("\"receive_img_data\"") && script().contains("\"base64\":\"a%2Bb\""));
        // Statuses 0 and 7 must be rejected with "status invalid", while 3 above is accepted; no
        // other values are checked.
        for (int status : new int[] {0, 7}) {
            try {
                sdk.putAcctData(new ICC_AcctData(new JSONObject()), status);
                fail();
            } catch (RuntimeException expected) {
                assertEquals("status invalid", expected.getMessage());
            }
        }
    }

    @Test
    public void pageAnswersReachTheCallbackAndTheHelpers() {
        startGame();
        Recorder helper = new Recorder();
        // The helper is registered before any call, so it sees every answer alongside the per-call
        // callbacks.
        ICC_SDKHelpers.getInstance().addHelper(helper);
        List<String> callback = new ArrayList<>();
        ICC_SDK_T sdk = ICC_SDK_T.getInstance();

        // Each call is answered straight away, so answer() finds the id of the call just made.
        sdk.login(callback::add);
        // sdk_result 0 with a token is a login success, and the helper gets the token.
        answer(ICC_SDKHelpers.TYPE_LOGIN, "{\"sdk_result\":0,\"sdk_token\":\"tok\"}");
        sdk.login(callback::add);
        // -3102 is reported as a cancel, for login here and for pay below.
        answer(ICC_SDKHelpers.TYPE_LOGIN, "{\"sdk_result\":-3102}");
        sdk.login(callback::add);
        // Any other result is a failure carrying sdk_message and the result as the code, giving
        // "loginFail locked 5".
        answer(ICC_SDKHelpers.TYPE_LOGIN, "{\"sdk_result\":5,\"sdk_message\":\"locked\"}");
        sdk.pay("order-1", callback::add);
        answer(ICC_SDKHelpers.TYPE_PAY, "{\"sdk_result\":0,\"trade_no\":\"T1\",\"out_trade_no\":\"O1\"}");
        sdk.pay("order-2", callback::add);
        answer(ICC_SDKHelpers.TYPE_PAY, "{\"sdk_result\":-3102}");
        // With a null callback only the helpers hear this answer; with sdk_result absent the
        // failure code is -1.
        sdk.pay("order-3", null);
        answer(ICC_SDKHelpers.TYPE_PAY, "{\"sdk_message\":\"no money\"}");

        // Five callbacks for six calls, because the last pay passed null; each callback receives
        // the answer JSON unchanged.
        assertEquals(5, callback.size());
        assertEquals("{\"sdk_result\":0,\"sdk_token\":\"tok\"}", callback.get(0));
        assertEquals(List.of("loginSuccess tok", "loginCancel", "loginFail locked 5",
                "paySuccess T1 O1", "payCancel", "payFail no money -1"), helper.got);
    }

    @Test
    public void helpersAreAddedRemovedAndServedByType() {
        // The helper list is a shared singleton; this test leaves it empty by removing both keys
        // at the end.
        ICC_SDKHelpers helpers = ICC_SDKHelpers.getInstance();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // addHelper returns the key that removeHelper takes later.
        String firstKey = helpers.addHelper(first);
        String secondKey = helpers.addHelper(second);
        assertEquals(2, helpers.count());

        // A dispatch reaches every registered helper: logout with 0 is a success, exit with -3102
        // a cancel.
        helpers.dispatch(ICC_SDKHelpers.TYPE_LOGOUT, "{\"sdk_result\":0}");
        helpers.dispatch(ICC_SDKHelpers.TYPE_EXIT, "{\"sdk_result\":-3102}");
        helpers.removeHelper(secondKey);
        // Removing the same key twice is harmless; the count drops from 2 to 1 only once.
        helpers.removeHelper(secondKey);
        helpers.dispatch(ICC_SDKHelpers.TYPE_INIT, "{\"sdk_result\":0}");
        // The ready code is passed on from sdk_result, giving "ready 2".
        helpers.dispatch(ICC_SDKHelpers.TYPE_READY, "{\"sdk_result\":2}");
        // A register answer and a login answer that is not JSON add no line, and neither may
        // throw.
        helpers.dispatch(ICC_SDKHelpers.TYPE_REGISTER, "{\"sdk_result\":0}");
        helpers.dispatch(ICC_SDKHelpers.TYPE_LOGIN, "not json");

        assertEquals(1, helpers.count());
        assertEquals(List.of("logoutSuccess", "exitCancel", "init 0", "ready 2"), first.got);
        assertEquals(List.of("logoutSuccess", "exitCancel"), second.got);
        helpers.removeHelper(firstKey);
        assertEquals(0, helpers.count());
    }

    @Test
    public void pageShowsAndHidesItselfInAnInternalActivity() {
        startGame();
        ICC_SDKCallbacks.Bridge bridge = (ICC_SDKCallbacks.Bridge) shadowOf(page()).getJavascriptInterface(ICC_SDKCallbacks.BRIDGE_NAME);
        // Called as the page calls them. show opens an internal activity on top and moves the
        // page's WebView into its content view; hide closes it and detaches the view.
        bridge.show();
        device.run(200);
        Activity html = ICC_SDK_T.getInstance().getHtmlActivity();
        assertSame(device.top(), html);
        assertSame(html.findViewById(android.R.id.content), page().getParent());
        bridge.hide();
        device.run(200);
        // After hide the SDK holds no internal activity and the WebView has no parent.
        assertNull(ICC_SDK_T.getInstance().getHtmlActivity());
        assertNull(page().getParent());
    }
}
