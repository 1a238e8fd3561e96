package com.daltedex.dialer.commercial.strategy.interfaces;

/**
 * Stand-in for the ad layer's reward-video listener (the ad service is not rebuilt).
 */
public interface IRwardAdListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onSkippedVideo();
}
