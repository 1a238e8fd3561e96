package com.daltedex.smartdialer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.TPApplication;

/**
 * The device parameters sent with the app's records.
 */
public class PackageUtil {

    /** The device's IMEI, or "" without the phone-state permission or when the system refuses it. */
    public static String generateImeiParams() {
        final Context context = TPApplication.getAppContext();
        // Checked first, so a missing grant returns "" without asking the system.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            final String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
