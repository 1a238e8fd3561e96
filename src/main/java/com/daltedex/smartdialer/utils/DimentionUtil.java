/*
 * Converts sizes to pixels using the application context's display metrics.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.TPApplication;

/**
 * Sizes in pixels for the app's screen.
 */
public class DimentionUtil {

    public static int dp2px(int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * TPApplication.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimen(int resId) {
        return TPApplication.getAppContext().getResources().getDimensionPixelSize(resId);
    }
}
