/*
 * Exercises two start-up helpers: ClientInfo, which loads developer settings from an XML file, and
 * CrashHandler, which records an uncaught exception and passes it on. The first relies on a new
 * Device having put a new ClientInfo instance in its singleton. The second swaps the JVM-wide
 * default handler, so it restores the previous one in a finally block.
 */
package com.dorvira.cabal.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Developer settings from internal.xml, and the crash record. */
@RunWith(RobolectricTestRunner.class)
public class GameSideTest {
    @Test
    public void missingOrBrokenInternalFileChangesNothing() throws Exception {
        // Kept only for the constructor's effect, which installs a new ClientInfo singleton so
        // that no earlier test's settings remain.
        new Device();
        ClientInfo info = ClientInfo.GetInstance();
        File file = File.createTempFile("internal", ".xml");
        Files.write(file.toPath(), "<internal><update_pass enable=\"true\"/><update_url enable=\"true\"><version>http://127.0.0.1:1/v.json</version></update_url></internal>".getBytes(StandardCharsets.UTF_8));
        assertTrue(info.LoadInternalFile(file));
        assertTrue(info.IsEnableUpdatePass());
        assertEquals("http://127.0.0.1:1/v.json", info.GetURLVersion());

        // A truncated document must fail to load. The asserts after the missing-file case show
        // that neither failure undoes the values from the earlier load.
        Files.write(file.toPath(), "<internal><update_pass".getBytes(StandardCharsets.UTF_8));
        assertFalse(info.LoadInternalFile(file));
        assertFalse(info.LoadInternalFile(new File(file.getParentFile(), "missing-internal.xml")));
        assertTrue(info.IsEnableUpdatePass());
        assertTrue(info.IsEnableUpdateURL());
        file.delete();
    }

    @Test
    public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
        // The installed flag is static and so outlives earlier tests in the same JVM, so it is
        // cleared before install is called.
        Field installed = CrashHandler.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.set(null, false);
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recording handler is the default when install runs, and the asserts show that the
        // crash reaches this same handler, unchanged.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.install(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("boom");
            // Calls the installed handler directly on the current thread, so the thread is not
            // ended.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // Expects exactly one record under crash_pending in the app's files directory, with a
            // .crash name, the signal tag and the exception message.
            File[] records = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash_pending").listFiles();
            assertEquals(1, records.length);
            assertTrue(records[0].getName().endsWith(".crash"));
            String record = new String(Files.readAllBytes(records[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(record.contains("signal=JavaUncaught"));
            assertTrue(record.contains("boom"));
            assertEquals(1, handedOn.size());
            assertSame(crash, handedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
