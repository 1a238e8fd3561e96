package com.daltedex.dialer.commercial.strategy.interfaces;

import com.daltedex.ads.platform.AD;

import java.util.List;

/**
 * Stand-in for the ad layer's receiver of fetched ads (the ad service is not rebuilt).
 */
public interface IAdView {
    void renderAd(List<AD> ads);
}
