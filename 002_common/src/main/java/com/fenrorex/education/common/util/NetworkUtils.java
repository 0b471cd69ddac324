/*
 * Reports whether the device has a connected active network, asking the platform's connectivity
 * service.
 */
package com.fenrorex.education.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * Whether an active network is connected.
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives false rather than a crash.
        if (manager == null) {
            return false;
        }
        // Null when there is no default network, which also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
