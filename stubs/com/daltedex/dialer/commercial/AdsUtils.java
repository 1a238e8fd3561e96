package com.daltedex.dialer.commercial;

import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.daltedex.ads.naga.NativeAd;
import com.daltedex.ads.naga.RewardedVideoAd;
import com.daltedex.ads.platform.AD;

/**
 * Stand-in for the ad layer's helpers (the ad SDKs are not rebuilt): an ad's platform, told from
 * its raw SDK object, and its platform logo, which the placeholder ads do not have.
 */
public class AdsUtils {

    private static final int PLATFORM_OTHER = 0;
    private static final int PLATFORM_TT = 1;
    private static final int PLATFORM_NAGA = 2;

    /** The ad's logo URL for the logo view; null, as the placeholder ads carry none. */
    public static String getAdIcon(ImageView logoView, AD ad) {
        return null;
    }

    public static int getPlatform(AD ad) {
        Object raw = ad.getRaw();
        if (raw instanceof TTFeedAd || raw instanceof TTRewardVideoAd) {
            return PLATFORM_TT;
        }
        if (raw instanceof NativeAd || raw instanceof RewardedVideoAd) {
            return PLATFORM_NAGA;
        }
        return PLATFORM_OTHER;
    }
}
