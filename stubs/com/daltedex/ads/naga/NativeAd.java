package com.daltedex.ads.naga;

/**
 * Stand-in for the second ad platform's native ad (not rebuilt): its media.
 */
public interface NativeAd {
    Object getMedia();
}
