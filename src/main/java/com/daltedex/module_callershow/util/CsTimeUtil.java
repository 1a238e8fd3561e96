/*
 * Today's date as yyyy-MM-dd in the default time zone; Locale.US keeps the digits ASCII.
 */
package com.daltedex.module_callershow.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CsTimeUtil {

    /** Today's date, yyyy-MM-dd. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
    }
}
