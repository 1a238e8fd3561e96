package com.daltedex.feedsad.item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feed-ad SDK's image ad (the ad service is not rebuilt): its image, its landing
 * URL and its exposure and click tracking URLs.
 */
public class DavinciItem extends AdItem implements Serializable {
    public List<String> mImageUrlList = new ArrayList<>();
    public String mUrl;
    public String mTitle;
    public List<String> mEdMonitorUrls = new ArrayList<>();
    public List<String> mClkMonitorUrls = new ArrayList<>();
}
