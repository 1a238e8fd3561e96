package com.daltedex.feedsnews.util;

/**
 * The news module's constants.
 */
public class FeedsConst {
    /** The ad slot of the ads inside news lists. */
    public static final int TU_FEEDS_LIST_AD = 305032;
}
