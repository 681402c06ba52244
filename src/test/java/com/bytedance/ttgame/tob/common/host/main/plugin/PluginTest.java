/*
 * Drives the plugin host through a simulated app process. Helpers start the host, sometimes after
 * dropping a freshly compiled one-class plugin jar into the files directory, and then wait until
 * PluginHostManager reports STATE_READY. The tests check the plugin service's lookups and activity
 * starts, the update screen's reaction to each PluginUpdateState, the routing of loader events and
 * logs into the host, the stub activities and open-URL handling. Host state lives in statics such
 * as PluginHostManager.initState and PluginUpdateManager.INSTANCE, and main-looper work runs only
 * when a test idles the looper.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.HostProcess;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.packer.datalink.DataLinkProxyActivity;
import com.bytedance.ttgame.tob.packer.debug.StubActivity;
import com.volcengine.zeus.Zeus;

import jaldalix.common.host.PluginHostManager;
import jaldalix.common.host.PluginUpdateManager;
import jaldalix.common.host.PluginUpdateState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    /**
     * Application of the current simulated start. Each start or install helper replaces it, and
     * installPluginFile writes into its files directory, so it must be set before a jar is
     * written.
     */
    private Application app;

    @Test
    public void pluginServiceFindsPluginsTheirClassesAndActivities() throws Exception {
        // The jar is in place before onCreate, so the host sees the plugin as already installed
        // when it initialises.
        installPlugin("jaldalix.plugin.debug", "plug.Hello");
        IPluginService plugins = ServiceManager.getService(IPluginService.class);
        // Only the installed package is listed; the datalink package checked below was never
        // written, so it counts as not loaded.
        assertEquals(List.of("jaldalix.plugin.debug"), plugins.getPluginsPackage());
        assertTrue(plugins.isLoadedPlugin("jaldalix.plugin.debug"));
        assertFalse(plugins.isLoadedPlugin("jaldalix.plugin.datalink"));
        assertTrue(plugins.isPluginSdk());
        Class<?> fromPlugin = plugins.loadClass("plug.Hello", "jaldalix.plugin.debug");
        // With a package name the class comes from that plugin's own loader, and without one the
        // same Class object is found; platform classes still resolve and an unknown name yields
        // null rather than an exception.
        assertSame(Zeus.getPlugin("jaldalix.plugin.debug").mClassLoader, fromPlugin.getClassLoader());
        assertSame(fromPlugin, plugins.loadClass("plug.Hello"));
        assertSame(String.class, plugins.loadClass("java.lang.String"));
        assertNull(plugins.loadClass("plug.Missing"));
        // Only the plugin's own classes start as its activities.
        plugins.startActivity(app, new Intent(app, StubActivity.Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "jaldalix.plugin.debug");
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent open = new Intent().setClassName(app, "plug.Hello").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        plugins.startActivity(app, open, "jaldalix.plugin.debug");
        // The started intent is the very object passed in, so the service forwards it unchanged.
        assertSame(open, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateScreenFollowsTheUpdateState() {
        start();
        // launch marks the dialog as showing before any activity exists, and the intent it started
        // is then used to build the screen under the test's control.
        PluginUpdateStateActivity.launch(app);
        assertTrue(PluginUpdateManager.INSTANCE.isUpdateDialogShowing());
        Intent launched = shadowOf(app).getNextStartedActivity();
        ActivityController<PluginUpdateStateActivity> controller =
                Robolectric.buildActivity(PluginUpdateStateActivity.class, launched).setup();
        PluginUpdateStateActivity screen = controller.get();
        post(PluginUpdateState.Companion.downloading(40, null));
        // A downloading state with progress 40 reaches both the LiveData and the progress bar,
        // because post idles the looper and lets the screen's observer run.
        assertEquals(40, PluginUpdateManager.INSTANCE.getUpdateStateLiveData().getValue().progress);
        assertEquals(40, ((ProgressBar) view(screen, "pb_update_progress")).getProgress());
        post(PluginUpdateState.Companion.failed("no space"));
        assertEquals("no space", ((TextView) view(screen, "tv_update_info")).getText().toString());
        // A waiting state turns the action into a visible Restart button, sets canRestart and
        // hides the progress bar.
        post(PluginUpdateState.Companion.waiting("restart to finish"));
        TextView action = (TextView) view(screen, "tv_update_action");
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("Restart", action.getText().toString());
        assertTrue(screen.canRestart);
        assertEquals(View.GONE, view(screen, "pb_update_progress").getVisibility());
        // Back is ignored while a restart is pending, so the screen does not finish.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        post(PluginUpdateState.Companion.installed());
        // The installed state closes the screen only after a delay, so simulated time is advanced
        // by one second before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
        controller.destroy();
        assertFalse(PluginUpdateManager.INSTANCE.isUpdateDialogShowing());
    }

    @Test
    public void zeusEventsAndLogsReachThePluginHost() throws Exception {
        app = HostProcess.start();
        // Cleared so the log check below only sees lines from this start.
        ShadowLog.clear();
        // initState is static, so it is reset before the await; a READY value left by an earlier
        // start would otherwise end the wait at once.
        PluginHostManager.initState = 0;
        installPluginFile("jaldalix.plugin.debug", "plug.Hello");
        GBCommonSDK.onCreate(app);
        HostProcess.await(() -> PluginHostManager.initState == PluginHostManager.STATE_READY);
        assertFalse(ShadowLog.getLogsForTag("[z_log]Zeus").isEmpty());
        // Once the host is ready, running the looper leaves the update state at STATE_INSTALLED
        // for the installed plugin.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginUpdateState.STATE_INSTALLED, PluginUpdateManager.INSTANCE.getUpdateStateLiveData().getValue().state);

        Zeus.notifyState("jaldalix.plugin.debug", Zeus.EVENT_DOWNLOAD_START);
        // Events may be handled asynchronously and end in main-looper work, so each wait idles the
        // looper inside its condition.
        HostProcess.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return PluginUpdateManager.INSTANCE.getUpdateStateLiveData().getValue().isDownloading();
        });
        assertEquals(PluginUpdateStateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Zeus.notifyState("jaldalix.plugin.debug", Zeus.EVENT_DOWNLOAD_PROGRESS, 70);
        HostProcess.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return PluginUpdateManager.INSTANCE.getUpdateStateLiveData().getValue().progress == 70;
        });

        // Before the host is ready, events wait; they are handled once it is.
        PluginHostManager.initState = 0;
        Zeus.notifyState("jaldalix.plugin.debug", Zeus.EVENT_DOWNLOAD_FAILED, "disk full");
        // While the host is not ready the failure is held: after 200 ms and an idle, progress is
        // still 70 from the previous event.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, PluginUpdateManager.INSTANCE.getUpdateStateLiveData().getValue().progress);
        // The jars are deleted before init runs again, and the wait then expects the held failure
        // and its info text as the current state.
        for (File plugin : new File(app.getFilesDir(), "zeus_plugins").listFiles()) {
            plugin.delete();
        }
        // init brings the host back to ready, which releases the held event.
        PluginHostManager.instance.init(app);
        HostProcess.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            PluginUpdateState state = PluginUpdateManager.INSTANCE.getUpdateStateLiveData().getValue();
            return state.state == PluginUpdateState.STATE_FAILED && "disk full".equals(state.info);
        });
    }

    @Test
    public void proxyActivitiesHostTheDebugPlugin() throws Exception {
        start();
        // The portrait AppCompat stub names the debug plugin even before anything is installed.
        assertEquals("jaldalix.plugin.debug", new StubActivity.AppCompat_Portrait().getPluginPkgName());
        // Without the plugin, a stub activity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(StubActivity.Activity.class).setup().get().isFinishing());
        // Starts a new process with the plugin jar, replacing the host started above.
        installPlugin("jaldalix.plugin.debug", "plug.Hello");
        for (Class<? extends Activity> stub : List.of(StubActivity.Activity.class, StubActivity.Activity_T.class,
                StubActivity.AppCompat.class, StubActivity.AppCompat_Portrait.class, StubActivity.AppCompat_T.class)) {
            Activity hosted = Robolectric.buildActivity(stub).setup().get();
            // Each of the five stub variants stays open once the plugin exists and takes the
            // plugin's package name as its title.
            assertFalse(hosted.isFinishing());
            assertEquals("jaldalix.plugin.debug", hosted.getTitle().toString());
        }
    }

    @Test
    public void openedLinksAreResolvedInTheHostOrHandedToTheDatalinkPlugin() throws Exception {
        start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GBCommonSDK.init(game, null);
        // Earlier events are cleared so the open event sits at index 0.
        AppLog.events.clear();
        // The dygame_log_extra parameter carries URL-encoded JSON: link_id goes into the open-URL
        // info and the event, and source becomes a common log parameter.
        String extra = Uri.encode("{\"link_id\": \"L9\", \"source\": \"ad\"}");
        assertTrue(GBCommonSDK.handleOpenURL("game://open/battle?dygame_log_extra=" + extra));
        assertEquals("L9", CommonCoreData.getInstance().getOpenURLInfo().getLinkId());
        assertEquals("ad", AppLog.commonParams.get("source"));
        assertEquals("osdk_open_game", AppLog.events.get(0).name);
        assertEquals("L9", AppLog.events.get(0).params.getString("link_id"));
        assertTrue(GBCommonSDK.handleOpenURL("game://open/plain"));
        // A link without the extra resets the link id to an empty string, not null and not the
        // earlier L9.
        assertEquals("", CommonCoreData.getInstance().getOpenURLInfo().getLinkId());

        // The proxy hands its link to the datalink plugin, which is not loaded: nothing starts.
        ShadowLog.clear();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open/battle?x=1"), app, DataLinkProxyActivity.class);
        Activity proxy = Robolectric.buildActivity(DataLinkProxyActivity.class, link).setup().get();
        assertTrue(proxy.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The hand-off shows only in the log, as a line naming the datalink package and the exact
        // link.
        assertTrue(ShadowLog.getLogsForTag("[z_log]Zeus").stream().anyMatch(log ->
                log.msg.contains("jaldalix.plugin.datalink") && log.msg.contains("game://open/battle?x=1")));
    }

    private void start() {
        app = HostProcess.start();
        GBCommonSDK.onCreate(app);
        HostProcess.await(() -> PluginHostManager.initState == PluginHostManager.STATE_READY);
    }

    /** A plugin the app has installed, seen from a start of the app. */
    private void installPlugin(String packageName, String className) throws IOException {
        // A new process comes first because the jar goes into this start's files directory and
        // must exist before onCreate runs.
        app = HostProcess.start();
        installPluginFile(packageName, className);
        GBCommonSDK.onCreate(app);
        HostProcess.await(() -> PluginHostManager.initState == PluginHostManager.STATE_READY);
    }

    /**
     * Compiles a source file declaring one empty public class, then packs only its .class file
     * into zeus_plugins/<package>.jar.
     */
    private void installPluginFile(String packageName, String className) throws IOException {
        File sources = Files.createTempDirectory("plugin").toFile();
        // For plug.Hello, simpleName is Hello, the package line reads plug and the entry becomes
        // plug/Hello.class; a name without a dot makes substring(0, -1) throw.
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        File source = new File(sources, simpleName + ".java");
        Files.write(source.toPath(), ("package " + className.substring(0, className.lastIndexOf('.')) + ";\n"
                + "public class " + simpleName + " {}\n").getBytes(StandardCharsets.UTF_8));
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        // The system compiler is needed, and it is null when only a runtime is present; a nonzero
        // result means the source did not compile.
        assertEquals(0, compiler.run(null, null, null, "-d", sources.getPath(), source.getPath()));
        File dir = new File(app.getFilesDir(), "zeus_plugins");
        dir.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, packageName + ".jar")))) {
            String entry = className.replace('.', '/') + ".class";
            jar.putNextEntry(new JarEntry(entry));
            // The class file is read from the entry's path, because -d placed it under package
            // folders.
            jar.write(Files.readAllBytes(new File(sources, entry).toPath()));
            jar.closeEntry();
        }
    }

    /**
     * Idles the main looper after posting so observers of the update LiveData run before the
     * caller checks the screen.
     */
    private static void post(PluginUpdateState state) {
        PluginUpdateManager.INSTANCE.postState(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(Activity activity, String id) {
        // The id is looked up by its resource name through DynamicR instead of a generated R
        // constant.
        return activity.findViewById(DynamicR.getResId(id, "id"));
    }
}
