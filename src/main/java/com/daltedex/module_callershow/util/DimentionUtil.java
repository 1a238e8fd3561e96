package com.daltedex.module_callershow.util;

import com.daltedex.module_callershow.CallerEntry;

/**
 * Dimension conversion on the module's context.
 */
public class DimentionUtil {

    public static int dp2px(int dp) {
        float density = CallerEntry.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
