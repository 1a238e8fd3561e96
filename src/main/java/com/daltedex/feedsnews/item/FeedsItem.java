package com.daltedex.feedsnews.item;

import com.daltedex.feedsad.item.AdItem;

/**
 * One entry of a news list: a news item from the feeds backend, or an ad.
 */
public class FeedsItem {
    public String id;
    public String title;
    public String source;
    public String url;
    /**
     * transient keeps Gson from reading or writing this field, so news parsed from the backend
     * never carries an ad.
     */
    public transient AdItem ad;

    public static FeedsItem ofAd(AdItem ad) {
        FeedsItem item = new FeedsItem();
        item.ad = ad;
        return item;
    }

    public boolean isAd() {
        return ad != null;
    }
}
