package com.bytedance.ttgame.tob.common.host.framework.util;

public class HashUtil {
    /** A 64-bit hash of the text (FNV-1a over its chars); 0 for null. */
    public static long longHashCode(String text) {
        if (text == null) {
            return 0L;
        }
        long hash = 0xcbf29ce484222325L;
        for (int i = 0; i < text.length(); i++) {
            hash ^= text.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}
