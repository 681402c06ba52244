package com.melrodor.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the passport page's WebView; keeps that WebView for the screenshot proxy.
 */
public class ICC_ChromeClient extends WebChromeClient {
    public static WebView mWebView;

    public ICC_ChromeClient(WebView webView) {
        mWebView = webView;
    }
}
