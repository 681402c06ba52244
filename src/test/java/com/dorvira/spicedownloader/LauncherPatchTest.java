/*
 * Drives the real launcher activity on a simulated Device against a PatchServer on the loopback
 * address. internal.xml in the debug cabal path tells the launcher where the version file is, or
 * to skip updating. Each test seeds the server, internal.xml, the version database or the
 * AdjustFunnelPrefs counter, then starts the launcher and steps the device until a visible
 * condition holds. It then checks the unpacked files, the download cache, the stored version, the
 * requests the server logged and the native calls recorded by ShadowCabalJNI. setUp builds a fresh
 * device and server for every test and sets the counter to 1; tearDown stops the server.
 */
package com.dorvira.spicedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.dorvira.cabal.androidtv.CabalActivity;
import com.dorvira.cabal.androidtv.CabalLauncherActivity;
import com.dorvira.cabal.androidtv.ClientInfo;
import com.dorvira.cabal.androidtv.Device;
import com.dorvira.cabal.androidtv.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cabal.ShadowCabalJNI;

/** The patcher from the launcher's start, against a local patch server. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPatchTest {
    private Device device;
    private PatchServer server;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        server = new PatchServer();
        // The tests watch this counter reach 2 by the time the size popup shows and 3 once the
        // game starts, so it gets a known start of 1 here.
        device.app.getSharedPreferences("AdjustFunnelPrefs", Context.MODE_PRIVATE).edit().putInt("version", 1).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void internalXml(String body) throws Exception {
        File dir = ClientInfo.GetDebugCabalPath();
        // Files.write creates no parent directories, so the directory is made first.
        dir.mkdirs();
        Files.write(new File(dir, "internal.xml").toPath(), ("<internal>" + body + "</internal>").getBytes(StandardCharsets.UTF_8));
    }

    /** Serves the version file and points internal.xml at it; each patch is "name:version:hash". */
    private void serve(String... patches) throws Exception {
        StringBuilder incrementals = new StringBuilder();
        for (String patch : patches) {
            // "p4:4:A" gives name p4, version 4 and file list hash A; the hash is only copied into
            // the JSON, which is how two patches are made to share one list.
            String[] p = patch.split(":");
            // Each archive holds one mixed-case entry, Patch/<name>.TXT, whose text is "version
            // <n>"; the tests read the unpacked file back as patch/<name>.txt.
            byte[] archive = PatchServer.sevenZip("Patch/" + p[0] + ".TXT", "version " + p[1]);
            server.files.put("/patch/files/" + p[0] + ".7z", archive);
            // fileSize and signature are computed from the exact bytes served, so the listing
            // matches the archive unless a test swaps the archive later; the comma is left out
            // before the first entry.
            incrementals.append(incrementals.length() == 0 ? "" : ",")
                    .append(String.format("{\"fileName\":\"%s.7z\",\"version\":%s,\"fileSize\":%d,\"signature\":\"%s\",\"fileListHash\":\"%s\"}",
                            p[0], p[1], archive.length, PatchServer.sign(archive), p[2]));
        }
        // The one full patch is version 1, the level an incremental must exceed; with
        // patchFileRootDirUrl "files" the archives are fetched from /patch/files/, next to this
        // file.
        server.files.put("/patch/version.json", ("{\"patchFileRootDirUrl\":\"files\",\"patches\":{\"full\":"
                + "[{\"version\":1,\"fileName\":\"full.7z\",\"fileSize\":0,\"signature\":\"\"}],"
                + "\"incrementals\":[" + incrementals + "]}}").getBytes(StandardCharsets.UTF_8));
        // server.url adds the port the server picked, so the address differs between runs.
        internalXml("<update_url enable=\"true\"><version>" + server.url("/patch/version.json") + "</version><patch/></update_url>");
    }

    /**
     * The launcher is taken as the top activity right after start; tests keep this reference to
     * read its progress text.
     */
    private Activity startLauncher() {
        device.start(new Intent(device.app, CabalLauncherActivity.class));
        return device.top();
    }

    private String progressText(Activity launcher) {
        return ((TextView) launcher.findViewById(R.id.progress_text)).getText().toString();
    }

    /**
     * Reads the counter seeded in setUp; 0 means the key is missing.
     */
    private int funnel() {
        return device.app.getSharedPreferences("AdjustFunnelPrefs", Context.MODE_PRIVATE).getInt("version", 0);
    }

    /**
     * The whole path: the popup showing the download size, the confirm click, download,
     * verification, unpacking and game start.
     */
    @Test
    public void newerPatchesAreDownloadedVerifiedUnpackedAndTheGameStarts() throws Exception {
        // p4 has p2's file list, so p2 is dropped; p1 is not newer than the full version.
        serve("p1:1:h1", "p2:2:A", "p3:3:B", "p4:4:A");
        startLauncher();
        // Steps the device up to 10 s until some visible text contains "1MB", the size popup; the
        // counter is already 2 at that point.
        assertTrue(device.runUntil(() -> device.texts().contains("1MB"), 10000));
        assertEquals(2, funnel());
        assertTrue(device.click("button_popup_ok"));
        assertTrue(device.runUntil(() -> device.top() instanceof CabalActivity, 20000));

        File files = device.app.getFilesDir();
        assertEquals("version 3", new String(Files.readAllBytes(new File(files, "patch/p3.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("version 4", new String(Files.readAllBytes(new File(files, "patch/p4.txt").toPath()), StandardCharsets.UTF_8));
        // p2 was skipped before download: it is neither unpacked nor ever requested.
        assertFalse(new File(files, "patch/p2.txt").exists());
        assertFalse(server.requests.contains("/patch/files/p2.7z"));
        // The archive in the cache is deleted once unpacked.
        assertFalse(new File(device.app.getCacheDir(), "p4.7z").exists());
        // The stored version is the highest one applied, 4, and the same number reaches the client
        // info and the native side.
        assertEquals(4, PatchService.GetVersionDB().GetVersion());
        // the bundled asset is unpacked on the way
        assertTrue(new File(files, "data/version.txt").exists());
        assertEquals(3, funnel());
        assertEquals(4, ClientInfo.GetInstance().GetClientVersion());
        assertTrue(ShadowCabalJNI.calls.contains("SetClientVersion(4)"));
    }

    @Test
    public void partialDownloadResumesWithRangeAndIfRange() throws Exception {
        serve("p2:2:A");
        byte[] archive = server.files.get("/patch/files/p2.7z");
        File cache = new File(device.app.getCacheDir(), "p2.7z");
        // The cache holds only the first 40 bytes of the archive, as an interrupted download would
        // leave it.
        try (RandomAccessFile part = new RandomAccessFile(cache, "rw")) {
            part.write(Arrays.copyOf(archive, 40));
        }
        // The history entry stores the same ETag the server computes and the full length, so a
        // resume can send If-Range with it and the server answers 206 from byte 40; a different
        // tag would make the server resend everything with 200.
        PatchService.GetHistoryDB().InsertOrUpdateHistory(cache, new HistoryData(PatchServer.etag(archive), archive.length));
        startLauncher();
        assertTrue(device.runUntil(() -> device.click("button_popup_ok"), 10000));
        assertTrue(device.runUntil(() -> device.top() instanceof CabalActivity, 20000));
        // The server logs a ranged request as "path range", so this shows the download resumed at
        // byte 40.
        assertTrue(server.requests.contains("/patch/files/p2.7z bytes=40-"));
        assertEquals(2, PatchService.GetVersionDB().GetVersion());
    }

    @Test
    public void patchWithBadSignatureIsDeletedAndNotApplied() throws Exception {
        serve("p2:2:A");
        // Swapped in after serve signed the original bytes, so the signature and size listed in
        // version.json no longer match this archive.
        server.files.put("/patch/files/p2.7z", PatchServer.sevenZip("patch/p2.txt", "tampered"));
        Activity launcher = startLauncher();
        assertTrue(device.runUntil(() -> device.click("button_popup_ok"), 10000));
        assertTrue(device.runUntil(() -> progressText(launcher).equals(launcher.getString(R.string.text_patch_not_verify)), 20000));
        // The rejected archive is deleted from the cache, nothing is unpacked and the stored
        // version stays 0.
        assertFalse(new File(device.app.getCacheDir(), "p2.7z").exists());
        assertFalse(new File(device.app.getFilesDir(), "patch/p2.txt").exists());
        assertEquals(0, PatchService.GetVersionDB().GetVersion());
    }

    /**
     * Three failures in turn, each on a new launcher: a missing archive, an unparsable version
     * file, and no server at all.
     */
    @Test
    public void failuresShowTheirTexts() throws Exception {
        serve("p2:2:A");
        // With the archive gone the server answers its download with 404.
        server.files.remove("/patch/files/p2.7z");
        Activity launcher = startLauncher();
        assertTrue(device.runUntil(() -> device.click("button_popup_ok"), 10000));
        assertTrue(device.runUntil(() -> progressText(launcher).equals(launcher.getString(R.string.text_patch_fail)), 20000));

        server.files.put("/patch/version.json", "not a version file".getBytes(StandardCharsets.UTF_8));
        Activity second = startLauncher();
        assertTrue(device.runUntil(() -> progressText(second).equals(second.getString(R.string.text_check_version_fail2)), 10000));

        // Once the server stops, the version request cannot connect; the wait is longer, 30 s, and
        // the launcher stays on top instead of starting the game.
        server.close();
        Activity third = startLauncher();
        assertTrue(device.runUntil(() -> progressText(third).equals(third.getString(R.string.text_check_version_fail)), 30000));
        assertTrue(device.top() instanceof CabalLauncherActivity);
    }

    @Test
    public void cancellingTheSizePopupLeaves() throws Exception {
        serve("p2:2:A");
        startLauncher();
        assertTrue(device.runUntil(() -> device.click("button_popup_cancel"), 10000));
        device.run(500);
        // Cancelling closes the launcher: after 500 ms no activity is on top and the archive was
        // never requested.
        assertNull(device.top());
        assertFalse(server.requests.contains("/patch/files/p2.7z"));
    }

    /**
     * update_pass skips the server entirely: the game starts with the version already stored, 7,
     * and the forwarding mapping and debug path from internal.xml reach the native side.
     */
    @Test
    public void updatePassStartsTheGameWithTheStoredVersionAndSettings() throws Exception {
        // Starting the counter at 2 checks that game start sets it to 3 on this path as well.
        device.app.getSharedPreferences("AdjustFunnelPrefs", Context.MODE_PRIVATE).edit().putInt("version", 2).commit();
        PatchService.GetVersionDB().InsertOrUpdateVersion(7);
        internalXml("<update_pass enable=\"true\"/><external_data enable=\"true\"/>"
                + "<forwarding enable=\"true\"><mapping src_ip=\"10.0.0.1\" src_port=\"100\" dst_ip=\"127.0.0.1\" dst_port=\"200\"/></forwarding>");
        startLauncher();
        assertTrue(device.runUntil(() -> device.top() instanceof CabalActivity, 10000));
        // the finished launcher's banners stop stepping
        ImageSwitcher banners = ((Activity) CabalLauncherActivity.launcherContext).findViewById(R.id.image_switcher);
        View shown = banners.getCurrentView();
        device.run(5000);
        assertSame(shown, banners.getCurrentView());
        assertEquals(3, funnel());
        assertTrue(server.requests.isEmpty());
        assertTrue(ShadowCabalJNI.calls.containsAll(Arrays.asList("SetClientVersion(7)",
                "AddForwardingInfo(10.0.0.1, 100, 127.0.0.1, 200)",
                "SetDebugCabalPath(" + ClientInfo.GetDebugCabalPath().getAbsolutePath() + ")")));

        // Back on the game activity is passed to the native side as a named void call.
        device.top().onBackPressed();
        assertTrue(ShadowCabalJNI.calls.contains("CallVoidFunc(BackButtonPressed)"));
    }

    @Test
    public void bundledArchivesAreUnpackedOnce() throws Exception {
        File unpacked = new File(device.app.getFilesDir(), "data/version.txt");
        // Request.loadDataFromNetwork is called directly with an empty list, without the launcher.
        new Request(new ArrayList<>(), device.app).loadDataFromNetwork();
        // The first call unpacks the bundled archive, whose data/version.txt holds "1", and
        // records local version 1.
        assertEquals("1", new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, PatchService.GetVersionDB().GetLocalVersion());
        // After the file is deleted, a second call does not recreate it, so unpacking happens only
        // on the first call.
        unpacked.delete();
        new Request(new ArrayList<>(), device.app).loadDataFromNetwork();
        assertFalse(unpacked.exists());
    }
}
