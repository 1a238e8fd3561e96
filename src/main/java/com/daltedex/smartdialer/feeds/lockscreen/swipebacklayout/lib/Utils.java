package com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * Window helpers of the swipe-back layout.
 */
public class Utils {

    /**
     * Makes an opaque activity's window translucent, so that what is under it shows while it is
     * swiped away. The platform keeps this call hidden, so it is reached by reflection; where it
     * is missing the window stays as it is.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> listener = null;
            // The listener interface is hidden too, so it is looked up among Activity's nested
            // classes by name; with several matches the last one wins.
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    listener = c;
                }
            }
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            convert.setAccessible(true);
            // Null listener and null options: nothing is called back and no options are passed.
            // Any failure on the way is swallowed below.
            convert.invoke(activity, null, null);
        } catch (Throwable ignored) {
        }
    }
}
