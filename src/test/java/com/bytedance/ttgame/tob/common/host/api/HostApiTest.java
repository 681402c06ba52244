/*
 * Robolectric tests of the SDK's entry points GBCommonSDK and GBUnityBridge, each beginning from
 * HostProcess.start. Heard records callback outcomes as strings so a test can compare whole
 * sequences, and asynchronous init results are awaited with HostProcess.await. The tests cover the
 * order of onCreate, init and start with each one's error codes, a failing config check, queries
 * answered from the core data, game lifecycle events buffered before init, and bridge calls with a
 * code for each failure.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.HostProcess;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack;
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HostApiTest {
    /** What a callback heard, in order. */
    static class Heard implements InitCallback, StartCallBack {
        /**
         * Both callback kinds write into one list, so a Heard used for init and start shows the
         * order of all its answers, e.g. [failed -2, failed -2].
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailed(int errorCode, String errorMessage) {
            // Only the code is kept, so assertions do not depend on message text.
            events.add("failed " + errorCode);
        }
    }

    /**
     * An IService interface that no test registers, so the bridge answers 993 for it.
     */
    public interface Unbound extends IService {
        String name();
    }

    /**
     * Registered in the bridge test with an implementation that throws, to reach code 995.
     */
    public interface Failing extends IService {
        String fail(String reason);
    }

    @Test
    public void onCreatePreparesOnceAndInitOrStartBeforeItFail() {
        Application app = HostProcess.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Heard early = new Heard();
        // Before onCreate both init and start fail with -2 at once; the list is checked without
        // waiting.
        GBCommonSDK.init(game, early);
        GBCommonSDK.start(game, early, null);
        assertEquals(List.of("failed -2", "failed -2"), early.events);

        // Only one log line appears under the tag, so the second onCreate repeats none of the
        // first's logged setup.
        ShadowLog.clear();
        GBCommonSDK.onCreate(app);
        GBCommonSDK.onCreate(app);
        assertEquals(1, ShadowLog.getLogsForTag("GBCommonApiImpl").size());
        // onCreate alone does not init the SDK.
        assertFalse(GBCommonSDK.isInited());
    }

    @Test
    public void initAnswersEveryWaitingCallbackOnceAndStartNeedsIt() {
        Application app = HostProcess.start();
        GBCommonSDK.onCreate(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Heard start = new Heard();
        // start before init fails with -1, unlike -2 before onCreate, and answers at once.
        GBCommonSDK.start(game, start, null);
        assertEquals(List.of("failed -1"), start.events);

        Heard first = new Heard();
        Heard second = new Heard();
        // Two init calls before either completes: each callback hears success once.
        GBCommonSDK.init(game, first);
        GBCommonSDK.init(game, second);
        HostProcess.await(() -> !first.events.isEmpty() && !second.events.isEmpty());
        assertEquals(List.of("success"), first.events);
        assertEquals(List.of("success"), second.events);
        assertTrue(GBCommonSDK.isInited());
        Heard late = new Heard();
        // A call after success still answers the new callback, and the earlier callback gets no
        // second success.
        GBCommonSDK.init(game, late);
        HostProcess.await(() -> !late.events.isEmpty());
        assertEquals(List.of("success"), first.events);

        // The same Heard is reused, so its list shows the earlier failure followed by the success.
        GBCommonSDK.start(game, start, null);
        assertEquals(List.of("failed -1", "success"), start.events);
        assertTrue(GBCommonSDK.isStarted());
    }

    @Test
    public void aFailingCheckReachesTheCallbacksWithItsCodeAndShowsTheWarning() throws IOException {
        Application app = HostProcess.start();
        // The debug config has a channel but no app_id, so SdkConfigChecker fails with -4 and its
        // own message.
        HostProcess.debugConfig(app, "{\"channel\": \"bsdk\"}");
        GBCommonSDK.onCreate(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Heard heard = new Heard();
        GBCommonSDK.init(game, heard);
        HostProcess.await(() -> !heard.events.isEmpty());
        assertEquals(List.of("failed -4"), heard.events);
        assertFalse(GBCommonSDK.isInited());
        // The failure also shows a dialog carrying the checker's message.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals("config.json has no app_id", org.robolectric.Shadows.shadowOf(warning).getMessage().toString());
    }

    @Test
    public void queriesAnswerFromTheCoreDataAndOpenUrlsAreKept() {
        Application app = HostProcess.start();
        GBCommonSDK.onCreate(app);
        // The channel, package channel and hume channel all answer bsdk, the channel from the
        // config.
        assertEquals("bsdk", GBCommonSDK.getChannel());
        assertEquals("bsdk", GBCommonSDK.getPackageChannel());
        assertEquals("bsdk", GBCommonSDK.getHumeChannel());
        assertEquals(CommonCoreData.getInstance().getHostVersion().first, GBCommonSDK.getHumeSDKVersion());
        assertEquals("", GBCommonSDK.getApkAttribution());
        assertFalse(GBCommonSDK.isRunningCloud());
        // isRunningCloud reads the core data on each call, so setting it flips the answer; the
        // flag is put back for the checks that follow.
        CommonCoreData.getInstance().setRunningCloud(true);
        assertTrue(GBCommonSDK.isRunningCloud());
        CommonCoreData.getInstance().setRunningCloud(false);
        assertSame(CommonCoreData.getInstance(), GBCommonSDK.getService(ICoreDataService.class));

        // A URL with a scheme is accepted and stored parsed: host open, path /link, the query kept
        // apart from both.
        assertTrue(GBCommonSDK.handleOpenURL("game://open/link?id=7"));
        assertEquals("open", CommonCoreData.getInstance().getOpenURLInfo().getHost());
        assertEquals("/link", CommonCoreData.getInstance().getOpenURLInfo().getPath());
        // Text without a scheme is rejected.
        assertFalse(GBCommonSDK.handleOpenURL("no scheme"));
        GBCommonSDK.setUserId("u-1");
        assertEquals("u-1", CommonCoreData.getInstance().getUserId());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GBCommonSDK.setGameActivity(game);
        assertSame(game, CommonCoreData.getInstance().getGameActivity());
    }

    @Test
    public void gameLifecycleIsBufferedUntilPrepareReadyAndReplayed() {
        Application app = HostProcess.start();
        GBCommonSDK.onCreate(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        IGameActivityLifecycle lifecycle = GBCommonSDK.getGameActivityLifecycle();
        // Lifecycle calls made before init are buffered.
        lifecycle.onCreate(game);
        lifecycle.onStart(game);
        List<String> early = new ArrayList<>();
        // A listener registered before init is replayed the buffered create and start at once.
        CommonCoreData.getInstance().registerGameActivityLifecycle(recorder(early));
        assertEquals(List.of("create", "start"), early);

        Heard init = new Heard();
        GBCommonSDK.init(game, init);
        HostProcess.await(() -> !init.events.isEmpty());
        List<String> late = new ArrayList<>();
        // After init the buffer is gone, so a later listener hears nothing of create or start.
        CommonCoreData.getInstance().registerGameActivityLifecycle(recorder(late));
        assertTrue(late.isEmpty());
        lifecycle.onResume(game);
        lifecycle.onActivityResult(game, 3, Activity.RESULT_OK, null);
        lifecycle.onNewIntent(game, new Intent("again"));
        // Both listeners hear the new events in order; the early one keeps the replayed events
        // ahead of them.
        assertEquals(List.of("create", "start", "resume", "result 3", "intent again"), early);
        assertEquals(List.of("resume", "result 3", "intent again"), late);
        // each listener leaves from its own onDestroy, and the others still hear it
        lifecycle.onDestroy(game);
        // The late listener hears destroy but not this stop, because it unregistered itself inside
        // onDestroy.
        lifecycle.onStop(game);
        assertEquals(List.of("resume", "result 3", "intent again", "destroy"), late);
    }

    @Test
    public void unityBridgeCallsTheBoundServiceAndGivesEachFailureItsCode() throws JSONException {
        Application app = HostProcess.start();
        GBCommonSDK.onCreate(app);
        // Calls the bound ICoreDataService by interface and method name and returns the method's
        // result.
        assertEquals("bsdk", GBUnityBridge.callServiceMethod(ICoreDataService.class.getName(), "getPackageChannel", new Object[0]));
        CommonCoreData.getInstance().setRunningCloud(false);
        // The Boolean in the array reaches setRunningCloud, whose effect shows in the core data.
        GBUnityBridge.callServiceMethod(ICoreDataService.class.getName(), "setRunningCloud", new Object[] {Boolean.TRUE});
        assertTrue(CommonCoreData.getInstance().isRunningCloud());
        CommonCoreData.getInstance().setRunningCloud(false);

        // A lambda implementing Failing whose method throws, so the bridge reports the exception
        // as 995.
        ServiceManager.registerService(Failing.class, reason -> {
            throw new IllegalStateException(reason);
        });
        // Codes by cause: 991 unknown class, 996 null argument array, 992 no matching method or a
        // wrong argument type, 993 no bound service, 995 the method threw.
        assertCode(991, "no.such.Service", "name", new Object[0]);
        assertCode(996, ICoreDataService.class.getName(), "getPackageChannel", null);
        assertCode(992, ICoreDataService.class.getName(), "noSuchMethod", new Object[0]);
        assertCode(992, ICoreDataService.class.getName(), "setRunningCloud", new Object[] {"yes"});
        assertCode(993, Unbound.class.getName(), "name", new Object[0]);
        assertCode(995, Failing.class.getName(), "fail", new Object[] {"broken"});

        // sendLog passes the event name and JSON params on to AppLog, checked here in its recorded
        // events.
        AppLog.events.clear();
        GBUnityBridge.sendLog("unity_event", new JSONObject().put("level", 3));
        assertEquals("unity_event", AppLog.events.get(0).name);
        assertEquals(3, AppLog.events.get(0).params.getInt("level"));
    }

    /**
     * Fails the test if the call returns, and otherwise checks the UnityCallException's code.
     */
    private static void assertCode(int code, String className, String method, Object[] args) {
        try {
            GBUnityBridge.callServiceMethod(className, method, args);
            fail("expected " + code);
        } catch (UnityCallException e) {
            assertEquals(code, e.getCode());
        }
    }

    /**
     * Records each lifecycle callback as a short string; onDestroy also unregisters this listener,
     * which the lifecycle test relies on.
     */
    private static IGameActivityLifecycle recorder(List<String> events) {
        return new IGameActivityLifecycle() {
            @Override
            public void onCreate(Activity activity) {
                events.add("create");
            }

            @Override
            public void onStart(Activity activity) {
                events.add("start");
            }

            @Override
            public void onRestart(Activity activity) {
                events.add("restart");
            }

            @Override
            public void onResume(Activity activity) {
                events.add("resume");
            }

            @Override
            public void onPause(Activity activity) {
                events.add("pause");
            }

            @Override
            public void onStop(Activity activity) {
                events.add("stop");
            }

            @Override
            public void onDestroy(Activity activity) {
                events.add("destroy");
                // Unregistering inside its own callback stops later events from reaching this
                // listener, as the lifecycle test shows.
                CommonCoreData.getInstance().unregisterGameActivityLifecycle(this);
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
                events.add("intent " + intent.getAction());
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                events.add("result " + requestCode);
            }
        };
    }
}
