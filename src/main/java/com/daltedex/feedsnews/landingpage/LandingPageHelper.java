package com.daltedex.feedsnews.landingpage;

/**
 * The news landing page's helpers.
 */
public class LandingPageHelper {

    /** Told about the red packet of a forced ad. */
    public interface RedPacketCallback {
    }
}
