// Stand-in for the TTNet network library (closed, not served): requests go out through
// HttpURLConnection; JSON bodies come back as maps.
package com.bytedance.retrofit2.client;

public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
