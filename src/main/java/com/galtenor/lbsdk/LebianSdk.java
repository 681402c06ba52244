package com.galtenor.lbsdk;

import android.app.Application;

/**
 * Entry of the LeBian runtime. The host calls setPrivacyChecked once the user has agreed to the
 * privacy policy; until then the runtime's features stay off.
 */
public class LebianSdk {
    private static volatile boolean privacyChecked = false;

    public static void setPrivacyChecked(Application application) {
        privacyChecked = true;
    }

    public static boolean isPrivacyChecked() {
        return privacyChecked;
    }
}
