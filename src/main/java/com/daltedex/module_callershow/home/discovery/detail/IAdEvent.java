package com.daltedex.module_callershow.home.discovery.detail;

import android.view.View;

import com.daltedex.ads.platform.AD;

/**
 * What a view showing an ad reports to its page: the ad was seen, clicked, or its video asked for.
 */
public interface IAdEvent {
    /**
     * Each event passes both the ad and the view that shows it.
     */
    void onAdExpose(AD ad, View view);

    void onAdClick(AD ad, View view);

    void showVideoAd(AD ad, View view);
}
