package com.daltedex.smartdialer.commercial;

/**
 * The dialer's ad slots (tu).
 */
public class AdsConstant {
    /**
     * Slot of the brand ad in the lock screen feeds.
     */
    public static final int TU_FEEDS_LOCKSCREEN_BRAND_AD = 305031;
}
