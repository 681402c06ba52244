/*
 * Robolectric tests of the native features the passport page starts through the JavaScript bridge
 * of the game's WebView, each checking the script sent back to the page. startGame launches the
 * game activity before every test and takes the bridge from the WebView. script idles the main
 * looper and returns the last evaluated JavaScript, which tests compare with strings built by
 * event. Stubbed WeChat, one-key login and Alipay entry points let a test answer as those apps
 * would.
 */
package com.melrodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.dorvira.cabal.androidtv.Device;
import com.melrodor.sdk.activity.ICC_PhotoProxyActivity;
import com.melrodor.sdk.util.PreferencesUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native parts that the passport page starts through its bridge, and their answers to it. */
@RunWith(RobolectricTestRunner.class)
public class SdkNativePartsTest {
    private final Device device = new Device();
    /**
     * Taken from the page's registered interface, so tests call it as the page's JavaScript would.
     */
    private ICC_SDKCallbacks.Bridge bridge;

    @Before
    public void startGame() {
        device.start(new Intent(device.app, ICC_UnityPlayerActivity.class));
        bridge = (ICC_SDKCallbacks.Bridge) shadowOf(page()).getJavascriptInterface(ICC_SDKCallbacks.BRIDGE_NAME);
    }

    private WebView page() {
        return (WebView) ICC_SDK_T.getInstance().getView();
    }

    private String script() {
        // Idling first lets queued evaluations run; String.valueOf gives "null" if nothing was
        // evaluated yet.
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(page()).getLastEvaluatedJavascript());
    }

    /**
     * For example event("a", "{}") gives window.dispatchEvent(new CustomEvent("a", {detail: {}}));
     */
    private static String event(String type, String detail) {
        return "window.dispatchEvent(new CustomEvent(\"" + type + "\", {detail: " + detail + "}));";
    }

    /**
     * WeChat answers the app as it does: an intent built by its message channel, to the entry
     * activity that it names under the app's package.
     */
    private void weChatAnswers(String entryActivity, BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its fields into the bundle that carries it.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = device.app.getPackageName();
        // The entry class is <package>.wxapi.<entryActivity>, WXEntryActivity for login and
        // WXPayEntryActivity for pay.
        args.targetClassName = device.app.getPackageName() + ".wxapi." + entryActivity;
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp";
        // The token is set on the args and also put in the bundle under wx_token_key.
        bundle.putString("wx_token_key", args.token);
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(device.app, args));
        // Gives the started entry activity time to pass the answer on.
        device.run(200);
    }

    @Test
    public void oneKeyLoginReportsToThePage() {
        OneKeyLoginManager shanYan = OneKeyLoginManager.getInstance();
        // Init stores the app id on the stub manager once the device runs.
        bridge.shanyanInit("shanyan-app");
        device.run(100);
        assertEquals("shanyan-app", shanYan.appId);
        // Status 1022 on init and on the phone info check reports type 0, success.
        shanYan.initListener.getInitStatus(1022, "{}");
        shanYan.phoneInfoListener.getPhoneInfoStatus(1022, "{}");
        assertEquals(event("shanyan_can_onekey_login", "{\"type\":0,\"msg\":\"success\"}"), script());
        // 1023 reports type 1, with the message taken from the JSON.
        shanYan.phoneInfoListener.getPhoneInfoStatus(1023, "{\"message\":\"no sim\"}");
        assertEquals(event("shanyan_can_onekey_login", "{\"type\":1,\"msg\":\"no sim\"}"), script());

        bridge.shanyanLogin();
        device.run(100);
        // Login configures both the portrait and the landscape screen with images before opening
        // the auth page.
        assertNotNull(shanYan.portraitConfig.settings.get("setLogoImgPath"));
        assertNotNull(shanYan.landscapeConfig.settings.get("setAuthBGImgPath"));
        shanYan.openLoginAuthListener.getOpenLoginAuthStatus(1000, "{}");
        assertTrue(shanYan.authActivityOpen);
        // Status 1000 sends the token as the message, closes the auth page and clears the
        // listener.
        shanYan.oneKeyLoginListener.getOneKeyLoginStatus(1000, "{\"token\":\"phone-token\"}");
        assertEquals(event("shanyan_login_result", "{\"type\":0,\"msg\":\"phone-token\"}"), script());
        assertFalse(shanYan.authActivityOpen);
        assertNull(shanYan.oneKeyLoginListener);
    }

    @Test
    public void weChatLoginAnswerReachesThePage() {
        // The state in the last argument is echoed in the answer; the second argument names the
        // event.
        bridge.wxLogin("wx-app", "wx_login_result", "{\"state\":\"s1\"}");
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = 0;
        auth.code = "auth-code";
        auth.state = "s1";
        auth.openId = "open-1";
        weChatAnswers("WXEntryActivity", auth);
        assertEquals(event("wx_login_result", "{\"errcode\":0,\"wx_code\":\"auth-code\",\"state\":\"s1\",\"open_id\":\"open-1\"}"), script());

        // A response of the wrong type on the login entry still answers the login event, with
        // sdk_result -1.
        weChatAnswers("WXEntryActivity", new PayResp());
        assertTrue(script().startsWith("window.dispatchEvent(new CustomEvent(\"wx_login_result\", {detail: {\"sdk_result\":-1,"));
    }

    @Test
    public void weChatPayNeedsWeChatAndItsAnswerReachesThePage() {
        String order = "{\"appid\":\"wx-app\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
        // Without a WeChat package installed, pay answers at once with errCode -3.
        bridge.wxPay(order);
        assertEquals(event("weixin_result", "{\"errCode\":-3,\"errStr\":\"没有安装微信\"}"), script());

        // A package named com.tencent.mm signed with the certificate below counts as WeChat.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature(WECHAT_SIGNATURE)};
        shadowOf(device.app.getPackageManager()).installPackage(weChat);
        bridge.wxPay(order);
        // The flag is 1 while a WeChat pay is pending and back to 0 once its answer has reached
        // the page.
        assertEquals(1, ICC_Payment.ISWEIXINPAY);
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.errStr = "ok";
        weChatAnswers("WXPayEntryActivity", paid);
        assertEquals(event("weixin_result", "{\"errCode\":0,\"errStr\":\"ok\"}"), script());
        assertEquals(0, ICC_Payment.ISWEIXINPAY);
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() {
        // The answer arrives asynchronously, so the device is stepped up to 3 s; with no result
        // queued the stub answers 6001.
        bridge.alipay("order=1");
        assertTrue(device.runUntil(() -> script().contains("\"alipay_result\""), 3000));
        assertTrue(script().contains("\"resultStatus\":\"6001\""));
        // Queues 9000 as the result of the next pay call.
        PayTask.answerNext(Map.of("resultStatus", "9000"));
        bridge.alipay("order=2");
        assertTrue(device.runUntil(() -> script().contains("\"resultStatus\":\"9000\""), 3000));
    }

    @Test
    public void playTimeIsReportedAndSettledWhileOnline() {
        // With 58 s already stored, the report of 60 s arrives soon after the timer starts.
        PreferencesUtil.getInstance().write("playtime", 58);
        bridge.playTimeStart(60);
        assertTrue(device.runUntil(() -> script().startsWith("window.MELRODOR_PASSPORT.playTime(2,60,\""), 5000));
        // The request id is taken from the reported script and answered as ready.
        Matcher id = Pattern.compile("\"([0-9a-f-]{36})\"").matcher(script());
        assertTrue(id.find());
        bridge.callback(id.group(1), ICC_SDKHelpers.TYPE_READY, "{\"sdk_result\":0}");
        // the reported 60 s are settled; at most one more tick has been counted since
        assertTrue(PreferencesUtil.getInstance().read("playtime") < 60);

        bridge.playTimeStop();
        // offline only the keep-alive goes out
        shadowOf((ConnectivityManager) device.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ICC_LoginTime.getInstance().submit(10);
        assertEquals("window.MELRODOR_PASSPORT.keepSocket();", script());
    }

    @Test
    public void pickedImageGoesToThePageAsBase64() throws Exception {
        // An 8×8 PNG is written to the cache to be returned as the picked file.
        File image = new File(device.app.getCacheDir(), "pick.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The proxy activity starts an ACTION_PICK intent, which the device keeps as the last
        // entry of outside.
        bridge.photo("PICK_IMAGE");
        device.run(200);
        Activity proxy = device.top();
        assertTrue(proxy instanceof ICC_PhotoProxyActivity);
        Intent pick = device.outside.get(device.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the file's URI back to the proxy as a successful pick.
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertTrue(device.runUntil(() -> script().contains("\"receive_img_data\""), 3000));
        // The page is told jpg although the source file is a PNG.
        assertTrue(script().contains("\"extension_name\":\"jpg\""));
        // The proxy finishes once the image is sent.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void screenshotAsksForStorageAndEndsEitherWay() {
        // Without the storage permission, screenshot starts a proxy that asks for it.
        bridge.screenshot();
        device.run(200);
        Activity proxy = device.top();
        assertTrue(proxy instanceof PermissionProxyActivity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(proxy).getLastRequestedPermission().requestedPermissions[0]);
        // A denied answer finishes the proxy.
        proxy.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(proxy.isFinishing());

        // With the permission granted no proxy is started and the game activity stays on top.
        shadowOf(device.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.screenshot();
        device.run(200);
        assertTrue(device.top() instanceof ICC_UnityPlayerActivity);
        assertNull(shadowOf(device.app).getNextStartedActivity());
    }

    @Test
    public void captureSavesWhatAViewShows() {
        android.view.View view = new android.view.View(device.app);
        // A 40×30 layout gives the view a size to draw.
        view.layout(0, 0, 40, 30);
        File shot = com.melrodor.sdk.util.ICC_ScreenShot.captureView(view);
        // The capture is a non-empty file in the public Pictures directory.
        assertTrue(shot.length() > 0);
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), shot.getParentFile());
        // Capturing the WebView page gives no file.
        assertNull(com.melrodor.sdk.util.ICC_ScreenShot.captureView(page()));
    }

    /** The signing certificate that the WeChat SDK expects of the WeChat app. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
