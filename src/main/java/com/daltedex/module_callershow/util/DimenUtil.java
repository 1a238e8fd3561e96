/*
 * Converts dp to pixels by display density and rounds: 10 dp at 2.75 gives 28 px.
 */
package com.daltedex.module_callershow.util;

import com.daltedex.module_callershow.CallerEntry;

public class DimenUtil {

    public static int dp2px(int dp) {
        return Math.round(dp * CallerEntry.getAppContext().getResources().getDisplayMetrics().density);
    }
}
