/*
 * Reports whether the device is interactive, read from the power service.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.os.PowerManager;

import com.daltedex.smartdialer.TPApplication;

/**
 * Whether the screen is on.
 */
public class ScreenStateUtil {

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) TPApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
        // A missing power service counts as screen off.
        return pm != null && pm.isInteractive();
    }
}
