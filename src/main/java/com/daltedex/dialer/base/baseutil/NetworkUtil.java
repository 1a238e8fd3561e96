/*
 * Reports whether the device has a connected network and whether it is Wi-Fi or some other type.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkUtil {

    public enum NetworkType {
        TYPE_NO_CONNECTION, TYPE_WIFI, TYPE_MOBILE
    }

    /**
     * A missing ConnectivityManager, no active network or one not yet connected all count as no
     * connection; any connected type other than Wi-Fi is reported as TYPE_MOBILE.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TYPE_NO_CONNECTION;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TYPE_WIFI : NetworkType.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType(BaseUtil.getAppContext()) != NetworkType.TYPE_NO_CONNECTION;
    }
}
