package com.cmic.gen.sdk.e;

import android.content.Context;

public class i_2
{
    private final Context a;
    private final j_2 b;

    public i_2(Context context)
    {
        this.a = context;
        this.b = b();
    }

    private j_2 b()
    {
        j_2 provider = null;
        if (this.a == null) {
            return provider;
        }
        if (k_2.n()) {
            return new a_2(this.a);
        }
        if ((k_2.a()) || (k_2.c())) {
            return new e_2(this.a);
        }
        if (k_2.b()) {
            return new d_2(this.a);
        }
        if ((k_2.l()) || (k_2.p())) {
            return new f_2(this.a);
        }
        if (k_2.k()) {
            return new g_2(this.a);
        }
        if (k_2.m()) {
            return new h_2(this.a);
        }
        if ((k_2.d()) || (k_2.i())) {
            return new l_2(this.a);
        }
        if (k_2.j()) {
            return new m(this.a);
        }
        if (k_2.e()) {
            return new n_2(this.a);
        }
        if ((k_2.f()) || (k_2.g()) || (k_2.h())) {
            return new o_2(this.a);
        }
        if (k_2.o()) {
            return new p(this.a);
        }
        if (k_2.a(this.a)) {
            return new b_2(this.a);
        }
        if (k_2.q()) {
            return new c_2(this.a);
        }
        return provider;
    }

    public String a()
    {
        if (this.b == null) {
            return "";
        }
        return this.b.b();
    }
}
