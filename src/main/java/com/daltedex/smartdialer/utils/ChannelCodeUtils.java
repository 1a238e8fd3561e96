package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the app was built for, from the manifest's meta-data
 * {@value #CHANNEL_KEY}; "" when none is set.
 */
public class ChannelCodeUtils {

    private static final String CHANNEL_KEY = "com.matrix.channel_code";

    public static String getChannelCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. A numeric value comes back as a
            // number, hence String.valueOf.
            Object code = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            return code == null ? "" : String.valueOf(code);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
