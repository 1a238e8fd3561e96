package com.daltedex.module_callershow.util;

import com.daltedex.module_callershow.CallerEntry;

/**
 * Converts dp to pixels on the app's display.
 */
public class DimentionUtil {

    public static int dp2px(int dp) {
        return (int) (dp * CallerEntry.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
