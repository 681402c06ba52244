/*
 * Posts a string body as form-encoded UTF-8 and reports true only on status 200. Any other status,
 * timeout or exception yields false after logging, and the connection is disconnected on every
 * path.
 */
package com.melrodor.sdk.service.util;

import com.melrodor.sdk.util.ICC_Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsClient {

    public static boolean sendPost(String url, String postData) {

        HttpURLConnection httpURLConnection = null;

        try {
            URL mURL = new URL(url);
            httpURLConnection = (HttpURLConnection) mURL.openConnection();
            /* 配置 connection 设置 */
            httpURLConnection.setRequestMethod("POST");
            // Each timeout is 8000 ms, one for connecting and one for reading, so a single call
            // can block its thread for about 16 seconds.
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);

            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");

            // Closing the stream finishes the body before getResponseCode waits for the reply.
            try (OutputStream os = httpURLConnection.getOutputStream()) {
                byte[] input = postData.getBytes("utf-8");
                os.write(input, 0, input.length);
            }
            int responseCode = httpURLConnection.getResponseCode();

            ICC_Logger.info("Response Code : " + responseCode);

            // The match is exact, so 201 or 204 also return false.
            if (responseCode == 200) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ICC_Logger.info("发送中途" + " 失败" + e.getMessage());
            e.printStackTrace();
            return false;
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
