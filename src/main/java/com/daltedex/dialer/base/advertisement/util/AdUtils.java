package com.daltedex.dialer.base.advertisement.util;

import com.daltedex.smartdialer.Controller;

/**
 * The ads switch, from the app's settings.
 */
public class AdUtils {

    public static final String KEY_AD_OPEN = "ad_open";

    public static boolean isAdOpen() {
        // An unset setting, or any value but "true" in any case, means ads are off.
        return Boolean.parseBoolean(Controller.getInst().getResult(KEY_AD_OPEN));
    }
}
