// Stand-in for the TTNet network library (closed, not served): requests go out through
// HttpURLConnection; JSON bodies come back as maps.
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

/** A request that failed with an HTTP status. */
public class CronetIOException extends IOException {
    private final int statusCode;

    public CronetIOException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
