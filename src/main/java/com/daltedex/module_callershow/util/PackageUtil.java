/*
 * Checks for and starts other apps through the application context that CallerEntry holds.
 */
package com.daltedex.module_callershow.util;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.daltedex.module_callershow.CallerEntry;

/**
 * Other apps on the device: whether one is installed, and launching it.
 */
public class PackageUtil {

    public static boolean doIsPackageInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra info. Only whether NameNotFoundException is thrown
            // matters, and it means false.
            CallerEntry.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(String packageName, String activityClassName) {
        // FLAG_ACTIVITY_NEW_TASK is required because an application context has no task to start
        // an activity into.
        CallerEntry.getAppContext().startActivity(new Intent().setClassName(packageName, activityClassName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
