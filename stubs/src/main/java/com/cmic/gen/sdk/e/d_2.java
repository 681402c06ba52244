// Stand-in for the operator sign-in SDK's internals (not served): one maker's device-id provider.
package com.cmic.gen.sdk.e;

import android.content.Context;

public class d_2 extends AndroidIdProvider {
    public d_2(Context context) {
        super(context);
    }
}
