/*
 * Runs the SDK's log upload against a real HTTPS server on the loopback address that demands a
 * client certificate trusted by the app's own certificate resource, so an upload only lands when
 * the client presents a matching certificate. startServer writes the server's URL into the app's
 * meta-data under the service's upload-URL key. Each request body is parsed and kept in bodies,
 * and the status field chooses the reply. The tests check the queued log format, the crash handler
 * chaining, that one service sends batches, and that refused or offline logs are kept in the
 * SQLite store and sent again when the network returns.
 */
package com.melrodor.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvira.cabal.androidtv.Device;
import com.melrodor.sdk.ICC_Application;
import com.melrodor.sdk.ICC_SDKHelpers;
import com.melrodor.sdk.ICC_UnityPlayerActivity;
import com.melrodor.sdk.R;
import com.melrodor.sdk.service.db.SQLiteHelper;
import com.melrodor.sdk.service.util.UploadLog;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game SDK's log upload against a local TLS server that asks for the app's client certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private final Device device = new Device();
    /**
     * Bodies arrive on server threads, hence the synchronized list; sentLogs also locks it while
     * iterating.
     */
    private final List<JSONObject> bodies = Collections.synchronizedList(new ArrayList<>());
    /**
     * Reply status for every upload, read on server threads; tests set it to 500 to make uploads
     * fail.
     */
    private final AtomicInteger status = new AtomicInteger(200);
    private HttpsServer server;

    @Before
    public void startServer() throws Exception {
        // The server's own key pair comes from a PKCS12 test resource.
        KeyStore serverKey = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/log-server.p12")) {
            serverKey.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(serverKey, "changeit".toCharArray());
        // An empty in-memory trust store holding only the certificate from the app's datareport
        // resource, so the server accepts only client certificates that chain to it.
        KeyStore clients = KeyStore.getInstance(KeyStore.getDefaultType());
        clients.load(null, null);
        try (InputStream in = device.app.getResources().openRawResource(R.raw.datareport)) {
            clients.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(clients);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        // Port 0 takes any free port; the real one is read back from getAddress() when the URL is
        // built.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls) {
            @Override
            public void configure(HttpsParameters params) {
                SSLParameters ssl = tls.getDefaultSSLParameters();
                // Requiring client auth makes the handshake fail unless the client presents a
                // certificate.
                ssl.setNeedClientAuth(true);
                params.setSSLParameters(ssl);
            }
        });
        // A body that is not JSON throws before any response is sent; a length of -1 sends the
        // status with no body.
        server.createContext("/logs", exchange -> {
            try {
                bodies.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
        // Puts the upload URL into the app's manifest meta-data under the service's key, so
        // uploads go to this server.
        shadowOf(device.app.getPackageManager()).getInternalMutablePackageInfo(device.app.getPackageName())
                .applicationInfo.metaData.putString(LogUploadService.META_UPLOAD_URL,
                        "https://127.0.0.1:" + server.getAddress().getPort() + "/logs");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Flattens all bodies into log texts: each body holds a "logs" array of JSON strings, and each
     * is parsed again to read its "log" field.
     */
    private List<String> sentLogs() {
        List<String> logs = new ArrayList<>();
        synchronized (bodies) {
            for (JSONObject body : bodies) {
                try {
                    JSONArray array = body.getJSONArray("logs");
                    for (int i = 0; i < array.length(); i++) logs.add(new JSONObject(array.getString(i)).getString("log"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return logs;
    }

    private int keptLogs() {
        // Reads the failed-log rows fresh on every call, so runUntil polling sees each change.
        return new SQLiteHelper(device.app).getFailedLogs().size();
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = device.app.getSystemService(ConnectivityManager.class);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Sets the active network's state through its shadow, so the upload path sees the device
        // online or offline.
        shadowOf(info).setConnectionStatus(online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void eachTypeIsQueuedWithItsFields() throws Exception {
        // 3 is included as a type with no name and must be queued as "type not found".
        int[] types = {ICC_SDKHelpers.TYPE_REGISTER, ICC_SDKHelpers.TYPE_LOGIN, ICC_SDKHelpers.TYPE_PAY, ICC_SDKHelpers.TYPE_CENTER,
                ICC_SDKHelpers.TYPE_LOGOUT, ICC_SDKHelpers.TYPE_EXIT, ICC_SDKHelpers.TYPE_INIT, ICC_SDKHelpers.TYPE_READY,
                ICC_SDKHelpers.TYPE_EXCEPTION, ICC_SDKHelpers.TYPE_ERROR, 3};
        String[] names = {"register", "login", "pay", "center", "logout", "exit", "init", "ready", "exception", "error", "type not found"};
        // All eleven are queued before any is read, so the polls below also check that the queue
        // is first in, first out.
        for (int type : types) UploadLog.uploadLog(type, "cb-" + type, "log " + type);
        for (int i = 0; i < types.length; i++) {
            JSONObject log = new JSONObject(LogUploadQueue.getInstance().getLogQueue().poll());
            assertEquals(names[i], log.getString("type"));
            assertEquals("cb-" + types[i], log.getString("callback_id"));
            assertEquals("log " + types[i], log.getString("log"));
            assertEquals("Android Client", log.getString("source"));
            // timeStamp is in whole seconds, so the clock is divided by 1000 before the 5-second
            // comparison.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - log.getLong("timeStamp")) < 5);
        }
    }

    @Test
    public void anUncaughtExceptionIsQueuedAndHandedToTheEarlierHandler() {
        // The current default handler is saved and restored in finally, so later tests keep it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler goes in before onCreate, so the handler the application installs has
        // to forward to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            new ICC_Application().onCreate();
            IllegalStateException boom = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
            // The very same exception object must be handed on, and the queue must also hold a log
            // with its message.
            assertEquals(List.of(boom), handedOn);
            assertTrue(LogUploadQueue.getInstance().getLogQueue().stream().anyMatch(log -> log.contains("Error message: boom")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void theServiceStartsOnceAndSendsBatchesOverTls() throws Exception {
        device.start(new Intent(device.app, ICC_UnityPlayerActivity.class));
        device.run(200);
        // startMyService is called after the game activity is already up; afterwards exactly one
        // service must exist.
        ICC_Application.startMyService(device.top());
        device.run(200);
        assertEquals(1, device.services.size());

        UploadLog.uploadLog(ICC_SDKHelpers.TYPE_LOGIN, "cb", "first");
        // Waits up to 15000 for batches holding both the "call" log and this one; runUntil returns
        // false on timeout, which fails the assert.
        assertTrue(device.runUntil(() -> sentLogs().containsAll(List.of("call", "first")), 15000));
        // The first body must carry the package name and the device fields.
        JSONObject body = bodies.get(0);
        assertEquals(device.app.getPackageName(), body.getString("packageName"));
        assertTrue(body.has("dev_name") && body.has("system_version"));
        // A 200 reply leaves nothing kept for a retry.
        assertEquals(0, keptLogs());
    }

    @Test
    public void failedOrOfflineLogsAreKeptAndSentAgain() throws Exception {
        // Every upload is refused with 500 until the status is set back below.
        status.set(500);
        // Set before the game activity starts, so it is in force from the first upload.
        LogUploadService.isReTry = true;
        device.start(new Intent(device.app, ICC_UnityPlayerActivity.class));
        UploadLog.uploadLog(ICC_SDKHelpers.TYPE_PAY, "cb", "refused");
        // The refused upload leaves two kept rows, and the server did receive this log.
        assertTrue(device.runUntil(() -> keptLogs() == 2, 15000));
        assertTrue(sentLogs().contains("refused"));
        // with the queue empty the kept rows go once more; refused again, they are not copied
        assertTrue(device.runUntil(() -> bodies.size() == 2, 15000));
        // runUntil must time out here: for 1000 the kept count stays at 2, so a refused resend
        // neither adds nor removes rows.
        assertFalse(device.runUntil(() -> keptLogs() != 2, 1000));

        // With the network marked down, the new log is kept without reaching the server, making 3
        // rows.
        setOnline(false);
        UploadLog.uploadLog(ICC_SDKHelpers.TYPE_PAY, "cb", "offline");
        assertTrue(device.runUntil(() -> keptLogs() == 3, 15000));

        // The server accepts again, and old bodies are cleared so only resends are inspected.
        status.set(200);
        bodies.clear();
        setOnline(true);
        // The connectivity broadcast is what makes the service send the kept rows once online.
        device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(device.runUntil(() -> keptLogs() == 0, 15000));
        assertTrue(sentLogs().containsAll(List.of("call", "refused", "offline")));
        // A resent batch of kept rows carries no dev_name field, unlike the first batch after a
        // fresh start.
        assertFalse(bodies.get(0).has("dev_name"));
    }
}
