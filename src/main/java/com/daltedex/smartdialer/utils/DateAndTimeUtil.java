package com.daltedex.smartdialer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them.
 */
public class DateAndTimeUtil {

    /** The calendar day of the time, as yyyy-MM-dd. */
    public static String getDate(long timeMillis) {
        // Uses the device's time zone. Locale.US keeps the digits ASCII whatever the device
        // language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
