/*
 * Reads the active network's capabilities from ConnectivityManager and sorts them into WIFI,
 * MOBILE or NONE. isConnected and isNetworkConnected only test for NONE.
 */
package com.normemex.voice.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.normemex.voice.common.base.AppMemContext;

/**
 * The kind of network the device is on.
 */
public final class NetworkUtils {

    public enum NetworkType {
        WIFI, MOBILE, NONE
    }

    private NetworkUtils() {
    }

    public static boolean isConnected() {
        return getNetworkType() != NetworkType.NONE;
    }

    public static NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppMemContext.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either no ConnectivityManager or no active network leaves caps null, which counts as
        // NONE.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return NetworkType.NONE;
        }
        // Any connected network without Wi-Fi transport, such as cellular or Ethernet, reports
        // MOBILE.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    public static boolean isNetworkConnected() {
        return isConnected();
    }
}
