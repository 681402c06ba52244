/*
 * Robolectric tests for the SDK's debug mode. A local HttpServer answers both the game API calls
 * and the debug report uploads. Each test starts the host process, inits the SDK with debug mode
 * on or off, and checks the screens and requests that follow. Crash capture is checked across two
 * starts: the first writes a crash file, and the second opens the crash page, whose buttons copy
 * and report it. API answers carrying error codes open an interceptor page with the response
 * details. Other tests cover the debug info page and the flags DebugUtils reads from a registered
 * debug service.
 */
package com.bytedance.ttgame.tob.common.host.main.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.HostProcess;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.utils.DebugUtils;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.base.impl.debug.DebugInfoActivity;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.debug.impl.IDebugService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {
    /**
     * Started for each test on a free port; every path goes through the one handler set up in
     * start.
     */
    private HttpServer server;
    /**
     * Report bodies are added from the server's dispatcher thread, so the list is synchronized.
     */
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    /**
     * The status returned for report uploads. It is volatile because the test thread changes it
     * while the server thread reads it.
     */
    private volatile int reportStatus = 200;
    private Application app;
    /**
     * The default uncaught-exception handler from before the test, which stop restores.
     */
    private Thread.UncaughtExceptionHandler device;

    @Before
    public void start() throws IOException {
        device = Thread.getDefaultUncaughtExceptionHandler();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int status = 200;
            // Report uploads under /cloud_utools/ are recorded as "path body" and answered with
            // reportStatus and an empty JSON object.
            if (path.startsWith("/cloud_utools/")) {
                reports.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                status = reportStatus;
                body = "{}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/broken")) {
                status = 502;
                body = new byte[0];
            } else {
                // Any other path echoes the N of its "code=N" query in the code field, in the
                // message, and in an X-Tt-Logid header.
                String code = exchange.getRequestURI().getQuery().replace("code=", "");
                body = ("{\"code\": " + code + ", \"message\": \"server says " + code + "\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("X-Tt-Logid", "L-" + code);
            }
            // A length of -1 tells HttpServer that no response body follows.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        // Debug mode installs its own crash handler, so the saved one is put back for later tests.
        Thread.setDefaultUncaughtExceptionHandler(device);
    }

    @Test
    public void aCrashInDebugModeIsShownAtTheNextStartAndCanBeReportedAndCopied() throws Exception {
        // With debug mode on, init shows a reminder dialog carrying the debug_mode_remind_message
        // text.
        Activity game = debugGame(true);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        assertEquals(app.getString(DynamicR.getResId("debug_mode_remind_message", "string")),
                shadowOf(reminder).getMessage().toString());
        reminder.dismiss();
        // A crash in debug mode leaves exactly one file in the cache's crash folder.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals(1, new File(app.getCacheDir(), "crash").list().length);

        // The next start with debug mode finds that file and launches DebugModeActivity.
        debugGame(true);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugModeActivity.class.getName(), page.getComponent().getClassName());
        Activity crashPage = Robolectric.buildActivity(DebugModeActivity.class, page).setup().get();
        // The crash page shows the stored stack, which starts with the exception's toString.
        String shown = text(crashPage, "no_record_hint");
        assertTrue(shown.startsWith("java.lang.IllegalStateException: boom"));
        // Copy puts exactly the shown stack on the clipboard.
        crashPage.findViewById(DynamicR.getResId("debug_mode_btn_copy_error", "id")).performClick();
        assertEquals(shown, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Report posts the crash to the reportCrash path under the debug tools URL. The result
        // arrives later, so the test waits until the latest toast shows the expected text.
        crashPage.findViewById(DynamicR.getResId("debug_mode_btn_report", "id")).performClick();
        HostProcess.await(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reports.get(0).startsWith("/cloud_utools/invoke/reportCrash {"));
        assertTrue(reports.get(0).contains("boom"));
        // a report the server refuses shows the failure
        reportStatus = 500;
        crashPage.findViewById(DynamicR.getResId("debug_mode_btn_report", "id")).performClick();
        HostProcess.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上报失败"));

        // Deleting the crash files leaves the page with nothing to show.
        for (File crash : new File(app.getCacheDir(), "crash").listFiles()) {
            crash.delete();
        }
        // Built without the launch intent and with no crash files, the page shows the no-record
        // text. Report then shows its fixed toast at once, without waiting.
        Activity empty = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
        assertEquals(app.getString(DynamicR.getResId("debug_mode_no_crash_record", "string")), text(empty, "no_record_hint"));
        empty.findViewById(DynamicR.getResId("debug_mode_btn_report", "id")).performClick();
        assertEquals("崩溃栈为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiErrorsInDebugModeOpenTheInterceptorPage() throws Exception {
        debugGame(true);
        IRetrofitService network = ServiceManager.getService(IRetrofitService.class);
        // Code 0 counts as success: the body is parsed into a map, and no page opens.
        assertEquals(0, ((Map<?, ?>) network.execute(url("/osdk/pay?code=0")).body()).get("code"));
        // Neither 201101 on the login path nor -1 on pay opens the interceptor page.
        network.execute(url("/osdk/account/login?code=201101"));
        network.execute(url("/osdk/pay?code=-1"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // 1001 on pay does open it, passing the HTTP status, error code, path, log id header and
        // message.
        network.execute(url("/osdk/pay?code=1001"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(InterceptorActivity.class.getName(), page.getComponent().getClassName());
        Activity errorPage = Robolectric.buildActivity(InterceptorActivity.class, page).setup().get();
        assertTrue(text(errorPage, "debug_mode_status_code").endsWith("200"));
        assertTrue(text(errorPage, "debug_mode_error_code").endsWith("1001"));
        assertTrue(text(errorPage, "debug_mode_error_path").endsWith("/osdk/pay"));
        // The log id line holds the X-Tt-Logid header, compared here case-insensitively.
        assertTrue(text(errorPage, "debug_mode_error_logid").toLowerCase().contains("x-tt-logid: l-1001"));
        assertTrue(text(errorPage, "debug_mode_error_msg").endsWith("server says 1001"));
        errorPage.findViewById(DynamicR.getResId("debug_mode_btn_copy_error", "id")).performClick();
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
                .getText().toString().endsWith("server says 1001"));
        // Report sends the error to the reportApiError path, and the test waits until the server
        // has recorded it.
        errorPage.findViewById(DynamicR.getResId("debug_mode_btn_report_error", "id")).performClick();
        HostProcess.await(() -> !reports.isEmpty());
        assertTrue(reports.get(0).startsWith("/cloud_utools/invoke/reportApiError {"));

        // A 502 with no body may make the call throw. The exception is ignored, since only the
        // page it opens is checked.
        try {
            network.execute(url("/broken"));
        } catch (Exception expected) {
        }
        // The failed request still opens a page, with status code 502 and the path as intent
        // extras.
        Intent failed = shadowOf(app).getNextStartedActivity();
        assertEquals(502, failed.getIntExtra("status_code", 0));
        assertEquals("/broken", failed.getStringExtra("path"));
    }

    @Test
    public void outsideDebugModeThereIsNoReminderNorCapture() {
        // The handler from before init is kept, so the check can show that debug mode off leaves
        // it in place.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        debugGame(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void debugInfoPageListsTheAppsDetailsWhileSwitchedOn() {
        app = HostProcess.start();
        // debug_info_enabled switches DebugInfoActivity on.
        HostProcess.remoteConfigs(Map.of("debug_settings", "{\"debug_info_enabled\": true}"));
        // Params added to core data appear as their own "key: value" lines.
        CommonCoreData.getInstance().addDebugInfoParam("server", "s1");
        Activity page = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        List<String> lines = new ArrayList<>();
        // The view with id rv_debug_info holds, as its first child, a group with one TextView per
        // line.
        android.view.ViewGroup list = (android.view.ViewGroup) ((android.view.ViewGroup)
                page.findViewById(DynamicR.getResId("rv_debug_info", "id"))).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        assertTrue(lines.contains("app_id: 10001"));
        // The bddid line shows AppLog's device id.
        assertTrue(lines.contains("bddid: " + AppLog.getDid()));
        assertTrue(lines.contains("channel: bsdk"));
        assertTrue(lines.contains("server: s1"));
        assertFalse(page.isFinishing());

        HostProcess.start();
        // With the setting off, the activity finishes itself at once.
        HostProcess.remoteConfigs(Map.of("debug_settings", "{\"debug_info_enabled\": false}"));
        assertTrue(Robolectric.buildActivity(DebugInfoActivity.class).setup().get().isFinishing());
    }

    @Test
    public void debugFlagsComeFromTheDebugPluginsServiceElseDefaults() {
        app = HostProcess.start();
        // With no debug service registered, every flag is false and the BOE header is empty.
        assertFalse(DebugUtils.isDebug(app));
        assertEquals("", DebugUtils.getBoeHeader(app));
        assertFalse(DebugUtils.isAttachDebugger(app));

        // A debug plugin returning fixed values, which DebugUtils reads once the plugin is
        // registered.
        IDebugService plugin = new IDebugService() {
            @Override
            public boolean isDebug(Context context) {
                return true;
            }

            @Override
            public boolean isBoeOpen(Context context) {
                return true;
            }

            @Override
            public boolean isPpeOpen(Context context) {
                return false;
            }

            @Override
            public boolean isMockDeviceInfo(Context context) {
                return true;
            }

            @Override
            public String getBoeHeader(Context context) {
                return "boe-lane";
            }

            @Override
            public String getPpeHeader(Context context) {
                return "";
            }

            @Override
            public String getEnv(Context context) {
                return "boe";
            }

            @Override
            public void healthDebug(JSONObject data) {
            }
        };
        ServiceManager.registerService(IDebugService.class, plugin);
        try {
            // The process is restarted after registration, before the flags are read.
            HostProcess.start();
            assertTrue(DebugUtils.isDebug(app));
            // The plugin has no method for isAttachDebugger, yet it reads true once the plugin is
            // registered.
            assertTrue(DebugUtils.isAttachDebugger(app));
            assertEquals("boe-lane", DebugUtils.getBoeHeader(app));
            // getChannel returns the plugin's getEnv value, "boe".
            assertEquals("boe", DebugUtils.getChannel(app));
            assertTrue(DebugUtils.isMockDeviceInfo(app));
        } finally {
            // Unregistered in finally so the plugin does not carry over into other tests.
            ServiceManager.unregisterService(IDebugService.class, plugin);
        }
    }

    /** The game starts in a new process with debug mode on or off, and inits the SDK. */
    private Activity debugGame(boolean debugMode) {
        app = HostProcess.start();
        try {
            // The config is JSON, so debugMode is written as the literal true or false.
            HostProcess.debugConfig(app, "{\"app_id\": \"10001\", \"channel\": \"bsdk\", \"debug_mode\": " + debugMode + "}");
        } catch (IOException e) {
            // The checked IOException is rethrown as an AssertionError, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
        // debug_tools_url in the manifest meta-data points report uploads at the local server's
        // root, since url("") adds no path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("debug_tools_url", url(""));
        // onCreate takes the application first; init then takes a set-up game activity.
        GBCommonSDK.onCreate(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GBCommonSDK.init(game, null);
        return game;
    }

    private String url(String path) {
        // Builds a URL on the port the server was given at start.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String text(Activity activity, String id) {
        // Finds a view by its resource name through DynamicR and returns its text.
        return ((TextView) activity.findViewById(DynamicR.getResId(id, "id"))).getText().toString();
    }
}
