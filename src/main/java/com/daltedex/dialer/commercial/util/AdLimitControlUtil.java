package com.daltedex.dialer.commercial.util;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Ad click limits: one counted click per ad slot and platform within CLICK_DURATION.
 */
public class AdLimitControlUtil {

    private static final long CLICK_DURATION = 30 * 1000;

    /** Whether the last counted click on this slot and platform is over CLICK_DURATION ago; a true answer counts this click. */
    public static boolean canAdClickOverDuration(int tu, int platform) {
        String key = "ad_click_time_" + tu + "_" + platform;
        long now = System.currentTimeMillis();
        // Example: last counted click at 100,000 ms and this one at 120,000. 20,000 < 30,000, so
        // it is refused, and the stored time stays. An unset key reads 0, so the first click
        // passes.
        if (now - PrefUtil.getKeyLong(key, 0) < CLICK_DURATION) {
            return false;
        }
        PrefUtil.setKey(key, now);
        return true;
    }
}
