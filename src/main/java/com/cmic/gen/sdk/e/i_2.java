/*
 * Picks one j_2 implementation at construction by running a fixed series of k_2 checks and keeping
 * the first that matches. It then exposes that provider's b() result through a(), which returns an
 * empty string when no Context was given or no check matched.
 */
package com.cmic.gen.sdk.e;

import android.content.Context;

public class i_2
{
    private final Context context;
    private final j_2 provider;

    public i_2(Context context)
    {
        this.context = context;
        this.provider = createProvider();
    }

    /**
     * The checks run in this order and the first true one wins, so a device that passes several
     * checks gets the earlier branch, and reordering them changes which provider is built. Only
     * the k_2.a(Context) check reads the context.
     */
    private j_2 createProvider()
    {
        if (this.context == null) {
            return null;
        }
        if (k_2.n()) {
            return new a_2(this.context);
        }
        if (k_2.a() || k_2.c()) {
            return new e_2(this.context);
        }
        if (k_2.b()) {
            return new d_2(this.context);
        }
        if (k_2.l() || k_2.p()) {
            return new f_2(this.context);
        }
        if (k_2.k()) {
            return new g_2(this.context);
        }
        if (k_2.m()) {
            return new h_2(this.context);
        }
        if (k_2.d() || k_2.i()) {
            return new l_2(this.context);
        }
        if (k_2.j()) {
            return new m(this.context);
        }
        if (k_2.e()) {
            return new n_2(this.context);
        }
        if (k_2.f() || k_2.g() || k_2.h()) {
            return new o_2(this.context);
        }
        if (k_2.o()) {
            return new p(this.context);
        }
        if (k_2.a(this.context)) {
            return new b_2(this.context);
        }
        if (k_2.q()) {
            return new c_2(this.context);
        }
        return null;
    }

    /**
     * A null provider (null context, or no check matched) gives an empty string rather than null,
     * so callers need no null check.
     */
    public String a()
    {
        if (this.provider == null) {
            return "";
        }
        return this.provider.b();
    }
}
