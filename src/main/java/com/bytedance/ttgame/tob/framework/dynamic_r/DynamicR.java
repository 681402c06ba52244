package com.bytedance.ttgame.tob.framework.dynamic_r;

import android.content.Context;

/**
 * Resource ids by name and type ("string", "layout", "id", ...) from the app's own resources;
 * 0 when there is none or before init.
 */
public class DynamicR {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static int getResId(String name, String type) {
        if (appContext == null) {
            return 0;
        }
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
}
