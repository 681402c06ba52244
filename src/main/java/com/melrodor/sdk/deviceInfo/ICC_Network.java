/*
 * Reports the active network's type from ConnectivityManager for the given activity.
 */
package com.melrodor.sdk.deviceInfo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network connection.
 */
public class ICC_Network {
    /**
     * -1 matches no ConnectivityManager TYPE_ value, since those start at 0.
     */
    public static final int NETWORKTYPE_INVALID = -1;

    private final Activity activity;

    public ICC_Network(Activity activity) {
        this.activity = activity;
    }

    /** The connected network's ConnectivityManager type, or NETWORKTYPE_INVALID when offline. */
    public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network, or a network still connecting all give
        // NETWORKTYPE_INVALID.
        return info != null && info.isConnected() ? info.getType() : NETWORKTYPE_INVALID;
    }
}
