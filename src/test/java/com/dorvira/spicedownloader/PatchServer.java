package com.dorvira.spicedownloader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

/**
 * A patch server on 127.0.0.1 for the tests: serves files by path with an ETag, answers a Range
 * whose If-Range matches with 206, and keeps each request as "path" or "path range".
 */
public class PatchServer implements AutoCloseable {
    /**
     * Concurrent collections because the server's handler thread reads and appends while the test
     * thread writes and checks.
     */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public PatchServer() throws IOException {
        // Port 0 lets the system choose a free port; url reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Quoted hex of Arrays.hashCode over the body; tests call it too, to store a tag that matches
     * the server's.
     */
    static String etag(byte[] body) {
        return "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        // For example "/patch/files/p2.7z bytes=40-" for a resumed download, or just the path
        // otherwise.
        requests.add(range == null ? path : path + " " + range);
        byte[] body = files.get(path);
        if (body == null) {
            // A length of -1 means no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("ETag", etag(body));
        int from = 0;
        // A Range is honoured only with an If-Range equal to the current tag; only its start is
        // parsed, so "bytes=40-" gives 40 and any end is ignored.
        if (range != null && etag(body).equals(exchange.getRequestHeaders().getFirst("If-Range"))) {
            from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
        }
        // For a 100-byte body from 40 this sends 206 with 60 bytes; from 0 it is a plain 200 with
        // the whole body.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, body.length - from);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** A 7z archive holding one text file. */
    public static byte[] sevenZip(String name, String text) throws IOException {
        // SevenZOutputFile writes to a File here, so the archive goes through a temp file that is
        // read back and then deleted.
        File file = File.createTempFile("patch", ".7z");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName(name);
            entry.setSize(data.length);
            out.putArchiveEntry(entry);
            out.write(data);
            out.closeArchiveEntry();
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    /** SHA256withRSA over data with the test key whose public half is res/raw/public_key, in Base64. */
    public static String sign(byte[] data) throws Exception {
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        // The private key is a PKCS#8 DER file loaded from the test classpath.
        try (InputStream in = PatchServer.class.getResourceAsStream("/private_key.der")) {
            in.transferTo(key);
        }
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key.toByteArray())));
        signature.update(data);
        return Base64.getEncoder().encodeToString(signature.sign());
    }
}
