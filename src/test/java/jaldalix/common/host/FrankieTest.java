/*
 * Checks the hot-patch host end to end. A local HTTP server answers the patch list and the jar
 * downloads, the app is started through HostProcess and GBCommonSDK.onCreate, and the listener
 * added in start() turns patch callbacks into strings in events, which the tests wait for. Each
 * patch is a tiny jar whose only entry maps an app class to a patch class; applying it fills that
 * class's static changeQuickRedirect, seen as "patched" instead of "original". The tests cover
 * fetching, md5 checks, dropping patches no longer listed, applying stored patches on the next
 * run, crash-loop clearing, the content provider and the hotfix class loader.
 */
package jaldalix.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.frankie.FrankieListener;
import com.bytedance.ttgame.tob.common.host.HostProcess;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrankieTest {
    /** A class of the app that a patch can redirect. */
    public static class Greeter {
        /**
         * The slot the patch system fills; setting it to null, as serve() and restart() do, undoes
         * an applied patch.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        public static String greet() {
            // Asks the proxy to redirect "greet"; a null result falls through to the unpatched
            // return value.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "greet");
            return result != null ? (String) result.result : "original";
        }
    }

    /**
     * Same shape as Greeter under a different method id, so a second patch can be applied and
     * removed on its own.
     */
    public static class Farewell {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static String bye() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "bye");
            return result != null ? (String) result.result : "original";
        }
    }

    /** The patch class a patch file names for Greeter. */
    public static class GreeterPatch implements ChangeQuickRedirect {
        @Override
        public boolean isSupported(String methodId, Object[] args, Object receiver) {
            // Only the "greet" id is redirected; any other id keeps the original body.
            return "greet".equals(methodId);
        }

        @Override
        public Object accessDispatch(String methodId, Object[] args, Object receiver) {
            // Every supported call returns the constant "patched", ignoring arguments and
            // receiver.
            return "patched";
        }
    }

    /**
     * Inherits accessDispatch, so it also returns "patched", but only for the "bye" id.
     */
    public static class FarewellPatch extends GreeterPatch {
        @Override
        public boolean isSupported(String methodId, Object[] args, Object receiver) {
            return "bye".equals(methodId);
        }
    }

    /**
     * Jar bytes served by request path, filled in serve().
     */
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * Hit count per path, updated from server threads; merge adds 1 per request, so a value of 1
     * for /p2.jar means one download.
     */
    private final Map<String, Integer> requests = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;
    /**
     * Volatile because the test thread changes list and listStatus between runs while the server
     * thread reads them.
     */
    private volatile String list = "[]";
    private volatile int listStatus = 200;
    private Application app;
    /**
     * Written by listener callbacks and read by awaitEvents, hence the synchronized list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void serve() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.merge(path, 1, Integer::sum);
            // /list.json always answers with list and listStatus; any other path answers its jar
            // with 200, or 404 when unknown.
            byte[] body = path.equals("/list.json") ? list.getBytes(StandardCharsets.UTF_8) : files.get(path);
            int status = path.equals("/list.json") ? listStatus : body == null ? 404 : 200;
            // A length of -1 sends no body, used for 404 and for any list status other than 200.
            exchange.sendResponseHeaders(status, body == null || status != 200 ? -1 : body.length);
            if (body != null && status == 200) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        // Two jars: p1 patches Greeter and p2 patches Farewell.
        files.put("/p1.jar", patchJar(Greeter.class, GreeterPatch.class));
        files.put("/p2.jar", patchJar(Farewell.class, FarewellPatch.class));
        // Static patch slots outlive a test, so they are reset here.
        Greeter.changeQuickRedirect = null;
        Farewell.changeQuickRedirect = null;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void remotePatchesAreFetchedCheckedRunAndInvalidatedWhenNoLongerListed() throws Exception {
        // p3 points at p1's jar but carries "0123" as its md5, which cannot match the jar's bytes;
        // it must get download result 2 and a failed patch result, and must never be stored.
        list = "[" + entry("p1", "/p1.jar") + "," + entry("p2", "/p2.jar") + "," + entry("p3", "/p1.jar", "0123") + "]";
        start();
        // Waits for p2's success and p3's failure before checking the effects.
        awaitEvents("result p2 true", "result p3 false");
        assertEquals("patched", Greeter.greet());
        assertEquals("patched", Farewell.bye());
        assertTrue(events.contains("list"));
        assertTrue(events.contains("download p1 0"));
        assertTrue(events.contains("download p3 2"));
        // Stored patches sit under files/frankie_patches, one file per patch name.
        File dir = new File(app.getFilesDir(), "frankie_patches");
        assertTrue(new File(dir, "p1").isFile());
        assertFalse(new File(dir, "p3").exists());

        // p1 leaves the list; fetching again must undo p1's redirect and delete its file while p2
        // stays applied.
        list = "[" + entry("p2", "/p2.jar") + "]";
        events.clear();
        PatchManager.getInstance(app).startFetchThread();
        awaitEvents("list", "result p2 true");
        assertEquals("original", Greeter.greet());
        assertEquals("patched", Farewell.bye());
        assertFalse(new File(dir, "p1").exists());

        // Next run: the stored patch applies before the list is fetched, from its file.
        Farewell.changeQuickRedirect = null;
        // The list fails on this run, so bye() can only be patched from the stored p2 file.
        listStatus = 500;
        restart();
        assertEquals("patched", Farewell.bye());
        // p2.jar was downloaded only once across both fetches and the restart, so a stored patch
        // is not fetched again.
        assertEquals(1, (int) requests.get("/p2.jar"));
    }

    @Test
    public void crashLoopsClearAllPatches() throws Exception {
        list = "[" + entry("p2", "/p2.jar") + "]";
        start();
        awaitEvents("result p2 true");
        File patch = new File(app.getFilesDir(), "frankie_patches/p2");

        // Two starts within 15 s.
        listStatus = 500;
        // Counts list requests so far, so the wait below can see this run's fetch attempt.
        int fetches = requests.get("/list.json");
        // Starting again without restart() leaves the last crash time recent, so this start counts
        // as a crash loop and must delete the stored patch and the fetch infos.
        HostProcess.start();
        GBCommonSDK.onCreate(app);
        assertFalse(patch.exists());
        assertTrue(PatchUtils.loadFetchInfos(app, true).isEmpty());
        // This run's failed fetch ends before the next run starts.
        HostProcess.await(() -> requests.get("/list.json") > fetches);
        // Extra pause after the request is counted, before the next start.
        Thread.sleep(200);

        // Two runs in a row where a stored patch applied and the remote list never came.
        listStatus = 200;
        // A fresh start downloads p2 and stores it again.
        start();
        awaitEvents("result p2 true");
        listStatus = 500;
        // Each restart() applies the stored p2 while the list answers 500; the file survives the
        // first two of these runs and is gone after the third.
        restart();
        assertTrue(patch.exists());
        restart();
        assertTrue(patch.exists());
        restart();
        assertFalse(patch.exists());
    }

    @Test
    public void providerSharesPatchStateWithOtherProcesses() throws Exception {
        // Before any patch is stored, all three provider methods return null.
        app = HostProcess.start();
        // The provider authority is the package name followed by ".frankie".
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".frankie");
        ContentResolver resolver = app.getContentResolver();
        assertNull(resolver.call(uri, "query", null, null));
        assertNull(resolver.call(uri, "query_so_patch_info", "libgame.so", null));
        assertNull(resolver.call(uri, "clear", null, null));

        // The second entry is a native-library patch for libgame.so, listed beside the jar patch.
        list = "[" + entry("p2", "/p2.jar") + ",{\"name\":\"so1\",\"md5\":\"m\",\"url\":\"u\",\"so_name\":\"libgame.so\"}]";
        List<Uri> told = new ArrayList<>();
        // Registered before the start so the change notification is caught.
        resolver.registerContentObserver(uri, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri changed) {
                told.add(changed);
            }
        });
        start();
        awaitEvents("result p2 true");
        // Running queued main-looper work lets any pending notification arrive before told is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one notification, for the provider URI itself.
        assertEquals(List.of(uri), told);
        String stored = resolver.call(uri, "query", null, null).getString("patch_sdk_key");
        assertTrue(stored.contains("\"name\":\"p2\""));
        // The stored fetch infos count both entries, the jar patch and the library patch.
        assertEquals(2, PatchUtils.loadFetchInfos(app, false).size());

        // Loading the stored patches fills the per-library info that query_so_patch_info serves.
        PatchController.getInstance().loadPatches(PatchUtils.loadFetchInfos(app, true), true);
        Bundle so = resolver.call(uri, "query_so_patch_info", "libgame.so", null);
        assertTrue(so.getString("sp_hotfix_so").contains("\"name\":\"so1\""));
        // A library with no patch gets an empty string, not null.
        assertEquals("", resolver.call(uri, "query_so_patch_info", "libother.so", null).getString("sp_hotfix_so"));
        // clear returns null and leaves the stored key empty.
        assertNull(resolver.call(uri, "clear", null, null));
        assertEquals("", resolver.call(uri, "query", null, null).getString("patch_sdk_key"));
        // An unknown method name returns null.
        assertNull(resolver.call(uri, "unknown", null, null));
    }

    @Test
    public void hotfixClassesComeFromThePluginServiceOrAreNotFound() throws Exception {
        HostProcess.start();
        PluginHotfixClassLoader loader = new PluginHotfixClassLoader();
        // A class that already exists resolves to the same Class object.
        assertSame(Greeter.class, loader.loadClass(Greeter.class.getName()));
        try {
            // A name no plugin has must throw ClassNotFoundException with that wording.
            loader.loadClass("no.such.PatchedClass");
            fail("a class no plugin has");
        } catch (ClassNotFoundException expected) {
            assertTrue(expected.getMessage().contains("not found in any plugin"));
        }
    }

    /** A first start of the app: its Application step prepares the host, which fetches the list. */
    private void start() {
        // Each call gets a new Application, and the list URL is put in its meta-data before
        // onCreate fetches the list.
        app = HostProcess.start();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString(FrankieDelegateImpl.META_PATCH_LIST_URL, url("/list.json"));
        // Cleared before the listener is added, so only this start's callbacks are recorded.
        events.clear();
        PatchManager.getInstance(app).addFrankieListener(new FrankieListener() {
            @Override
            public void onPatchDownloadResult(int result, Patch patch) {
                events.add("download " + patch.getName() + " " + result);
            }

            @Override
            public void onPatchResult(boolean success, Patch patch) {
                events.add("result " + patch.getName() + " " + success);
            }

            @Override
            public void onPatchInfoResponse(String json) {
                events.add("list");
            }
        });
        GBCommonSDK.onCreate(app);
    }

    /** The app starts again later than 15 s after the last start, in a new process. */
    private void restart() {
        // The crash-alarm prefs file is named from the md5 of the current process name; a
        // crash_time 20 000 ms in the past puts the last start outside the 15 s window, so this
        // start is not a crash loop.
        String prefs = "crash_alarm_" + Md5Utils.md5Hex(ProcessUtils.getCurProcessName(app));
        app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
                .putString("crash_time", String.valueOf(System.currentTimeMillis() - 20_000)).commit();
        Farewell.changeQuickRedirect = null;
        app = HostProcess.start();
        GBCommonSDK.onCreate(app);
        // Waits until the stored patch is ready or the fetch infos were cleared, the two ways a
        // restart ends.
        HostProcess.await(() -> PatchManager.getInstance(app).isHotFixReady() || PatchUtils.loadFetchInfos(app, true).isEmpty());
    }

    private void awaitEvents(String... expected) {
        // Polls until every expected string is in events, in any order, with other events allowed.
        HostProcess.await(() -> {
            for (String event : expected) {
                if (!events.contains(event)) return false;
            }
            return true;
        });
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private String entry(String name, String path) {
        // Writes the jar to a file named md5 so Md5Utils can hash it; before any start there is no
        // app, so the system temp directory is used.
        File file = new File(app == null ? new File(System.getProperty("java.io.tmpdir")) : app.getCacheDir(), "md5");
        try {
            Files.write(file.toPath(), files.get(path));
            return entry(name, path, Md5Utils.md5Hex(file));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String entry(String name, String path, String md5) {
        // Values are inserted without escaping, so names and md5 strings must not contain quotes
        // or backslashes.
        return "{\"name\":\"" + name + "\",\"md5\":\"" + md5 + "\",\"url\":\"" + url(path) + "\"}";
    }

    /**
     * Builds a jar with the single entry robust/patches.txt holding one line, e.g.
     * "jaldalix.common.host.FrankieTest$Greeter=jaldalix.common.host.FrankieTest$GreeterPatch".
     */
    private static byte[] patchJar(Class<?> patched, Class<?> patch) throws IOException {
        File file = Files.createTempFile("patch", ".jar").toFile();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
            jar.putNextEntry(new JarEntry("robust/patches.txt"));
            jar.write((patched.getName() + "=" + patch.getName() + "\n").getBytes(StandardCharsets.UTF_8));
            jar.closeEntry();
        }
        // The temp file is read back whole so its bytes can be served by path.
        return Files.readAllBytes(file.toPath());
    }
}
