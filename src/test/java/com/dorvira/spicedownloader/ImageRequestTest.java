/*
 * Runs ImageRequest against a local PatchServer. Each ImageRequestData gives a URL, an id and a
 * target file, and loadDataFromNetwork writes each response body to its file. The second file
 * first holds older, longer content, which shows that a download replaces the whole file rather
 * than overwriting only its start. A path the server lacks must raise an exception whose message
 * begins with the HTTP status.
 */
package com.dorvira.spicedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvira.cabal.androidtv.Device;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageRequestTest {
    @Test
    public void eachImageIsDownloadedToItsFileAndAMissingOneFails() throws Exception {
        // Supplies the app whose cache directory holds the target files.
        Device device = new Device();
        // Try-with-resources closes the server when the block ends, even after a failed assert.
        try (PatchServer server = new PatchServer()) {
            byte[] one = "first image".getBytes(StandardCharsets.UTF_8);
            byte[] two = "second".getBytes(StandardCharsets.UTF_8);
            server.files.put("/banner/1.png", one);
            server.files.put("/banner/2.png", two);
            File first = new File(device.app.getCacheDir(), "1.png");
            File second = new File(device.app.getCacheDir(), "2.png");
            Files.write(second.toPath(), "an older and longer file".getBytes(StandardCharsets.UTF_8));
            new ImageRequest(new ArrayList<>(Arrays.asList(
                    new ImageRequestData(server.url("/banner/1.png"), "1", first),
                    new ImageRequestData(server.url("/banner/2.png"), "2", second)))).loadDataFromNetwork();
            assertArrayEquals(one, Files.readAllBytes(first.toPath()));
            assertArrayEquals(two, Files.readAllBytes(second.toPath()));

            try {
                new ImageRequest(new ArrayList<>(Arrays.asList(
                        new ImageRequestData(server.url("/banner/3.png"), "3", first)))).loadDataFromNetwork();
                fail();
            } catch (Exception e) {
                assertTrue(e.getMessage().startsWith("http response 404"));
            }
        }
    }
}
