package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.TPApplication;

/**
 * The screen's size.
 */
public class ScreenSizeUtil {

    /** The height in pixels that the app's windows can use. */
    public static int getAvailScreenHeight() {
        // Follows the orientation: in landscape this is the shorter side.
        return TPApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }
}
