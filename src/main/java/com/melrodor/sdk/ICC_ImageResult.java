/*
 * Holds one image as a Base64 string together with its file name and format, all set once by the
 * constructor.
 */
package com.melrodor.sdk;

public class ICC_ImageResult {
        public String base64;
        public String fileName;
        public String format;
    public ICC_ImageResult(String base64, String fileName, String format) {
        this.base64 = base64;
        this.fileName = fileName;
        this.format = format;
    }
}
