// Stand-in for the operator sign-in SDK's internals (not served): which maker's device this is,
// one check per provider, read from Build.MANUFACTURER.
package com.cmic.gen.sdk.e;

import android.content.Context;
import android.os.Build;

/**
 * Each check compares Build.MANUFACTURER to one fixed name, ignoring case; a(Context) ignores its
 * context.
 */
public class k_2 {
    private static boolean maker(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean a() { return maker("xiaomi"); }
    public static boolean b() { return maker("vivo"); }
    public static boolean c() { return maker("redmi"); }
    public static boolean d() { return maker("meizu"); }
    public static boolean e() { return maker("asus"); }
    public static boolean f() { return maker("zte"); }
    public static boolean g() { return maker("nubia"); }
    public static boolean h() { return maker("freemeos"); }
    public static boolean i() { return maker("mblu"); }
    public static boolean j() { return maker("lenovo"); }
    public static boolean k() { return maker("samsung"); }
    public static boolean l() { return maker("oppo"); }
    public static boolean m() { return maker("coolpad"); }
    public static boolean n() { return maker("huawei"); }
    public static boolean o() { return maker("motorola"); }
    public static boolean p() { return maker("realme"); }
    public static boolean q() { return maker("honor"); }

    public static boolean a(Context context) { return maker("oneplus"); }
}
