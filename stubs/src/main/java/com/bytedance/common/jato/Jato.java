// Stand-in for the Jato VM tuning SDK (closed, not served): no VM to tune here; it keeps its
// listener and tells it what was asked.
package com.bytedance.common.jato;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public class Jato {
    private static JatoListener listener;

    public static void init(Context context, boolean debug, JatoListener jatoListener, ExecutorService executor) {
        listener = jatoListener;
    }

    public static void shrinkVM() {
        if (listener != null) {
            listener.cb("shrinkVM");
        }
    }
}
