// Stand-in for the operator sign-in SDK's internals (not served): what each maker's device-id
// provider gives here, the device's Android id.
package com.cmic.gen.sdk.e;

import android.content.Context;
import android.provider.Settings;

public class AndroidIdProvider implements j_2 {
    private final Context context;

    AndroidIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public String b() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
