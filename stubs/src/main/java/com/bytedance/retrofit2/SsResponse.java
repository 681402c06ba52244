// Stand-in for the TTNet network library (closed, not served): requests go out through
// HttpURLConnection; JSON bodies come back as maps.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;

import java.util.List;

public class SsResponse<T> {
    private final int code;
    private final T body;
    private final List<Header> headers;

    public SsResponse(int code, T body, List<Header> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public List<Header> headers() {
        return headers;
    }
}
