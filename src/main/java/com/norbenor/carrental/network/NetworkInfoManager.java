/*
 * Reports whether Wi-Fi or mobile data is connected, using the ConnectivityManager of the
 * application context.
 */
package com.norbenor.carrental.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norbenor.carrental.NorbeNorShareApplication;

public class NetworkInfoManager {
    public static boolean isNetConnected() {
        ConnectivityManager cm = (ConnectivityManager) NorbeNorShareApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprsInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // A device with no mobile network returns null for it, which counts as not connected.
        if (!wifiInfo.isConnected() && (gprsInfo == null || !gprsInfo.isConnected())) {
           return false;
        } else
            return true;
    }
}
