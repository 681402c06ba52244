// Stand-in for the TTNet network library (closed, not served): requests go out through
// HttpURLConnection; JSON bodies come back as maps.
package com.bytedance.retrofit2.client;

import android.net.Uri;

public class Request {
    private final String url;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return Uri.parse(url).getPath();
    }
}
