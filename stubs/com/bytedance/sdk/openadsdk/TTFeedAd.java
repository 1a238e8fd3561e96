package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for a feed ad of the outside ad SDK (not rebuilt): the view that shows it.
 */
public interface TTFeedAd {
    View getAdView();
}
