package com.melrodor.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered by LogUploadService: when the network comes back, the logs kept in the database are
 * sent again.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final LogUploadService service;

    public NetworkChangeReceiver(LogUploadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            service.retryFailedLogs();
        }
    }
}
