package com.daltedex.module_callershow.energy.widget;

import android.content.Context;

/**
 * Dimension conversion on a given context.
 */
public class DisplayUtils {

    /**
     * Adding 0.5 rounds positive sizes to the nearest pixel: 10 dp at density 2.75 gives 28 px.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
