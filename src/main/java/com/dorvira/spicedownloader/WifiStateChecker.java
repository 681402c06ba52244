/*
 * Reports the network as available when a mobile, Wi-Fi, Ethernet or WiMAX connection is
 * connected, replacing RoboSpice's default check. Each type is looked up separately, and a null
 * NetworkInfo counts as not connected.
 */
package com.dorvira.spicedownloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.octo.android.robospice.networkstate.DefaultNetworkStateChecker;

public class WifiStateChecker extends DefaultNetworkStateChecker
{
    public WifiStateChecker()
    {
    }

    @Override
    public boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info1 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);                                         //모바일 네트워크 사용 시
        NetworkInfo info2 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);                                           //Wifi 사용 시
        NetworkInfo info3 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);                                       //이더넷 사용 시
        NetworkInfo info4 = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);                                          //Wimax 사용 시

        // One connected type is enough; the result is false only when all four are null or
        // disconnected.
        return (info1 != null && info1.isConnected()) || (info2 != null && info2.isConnected()) || (info3 != null && info3.isConnected()) || (info4 != null && info4.isConnected());
    }
}
