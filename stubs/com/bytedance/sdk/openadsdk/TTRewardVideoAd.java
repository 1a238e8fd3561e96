package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for a reward video of the outside ad SDK (not rebuilt); a marker type.
 */
public interface TTRewardVideoAd {
}
