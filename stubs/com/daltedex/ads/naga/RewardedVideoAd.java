package com.daltedex.ads.naga;

/**
 * Stand-in for the second ad platform's reward video (not rebuilt); a marker type.
 */
public interface RewardedVideoAd {
}
