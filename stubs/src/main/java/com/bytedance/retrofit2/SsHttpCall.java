// Stand-in for the TTNet network library (closed, not served): requests go out through
// HttpURLConnection; JSON bodies come back as maps.
package com.bytedance.retrofit2;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** One GET through the interceptors, last of all the network; a status of 400 or more fails. */
public class SsHttpCall {
    private final List<Interceptor> interceptors;

    public SsHttpCall(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public SsResponse<?> execute(Request request) throws Exception {
        return proceed(0, request);
    }

    private SsResponse<?> proceed(int index, Request request) throws Exception {
        if (index == interceptors.size()) {
            return network(request);
        }
        return interceptors.get(index).intercept(new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public SsResponse<?> proceed(Request next) throws Exception {
                return SsHttpCall.this.proceed(index + 1, next);
            }
        });
    }

    private static SsResponse<?> network(Request request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new CronetIOException("HTTP " + code, code);
        }
        List<Header> headers = new ArrayList<>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                headers.add(new Header(header.getKey(), String.join(",", header.getValue())));
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        return new SsResponse<>(code, toMap(new JSONObject(body.toString(StandardCharsets.UTF_8.name()))), headers);
    }

    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
        }
        return map;
    }
}
