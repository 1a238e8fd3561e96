package com.daltedex.feedsad.item;

/**
 * Stand-in for the feed-ad SDK's request builder (the ad service is not rebuilt): the slot (tu),
 * the number of ads (adn) and the ad format fields, which the stand-in keeps but does not use.
 */
public class AdRequestItemBuilder {

    /** One built ad request. */
    public static class AdRequestItem {
        public int tu;
        public int adn;
        public String at;
        public String adclass;
        public String rt;
    }

    private final AdRequestItem mItem = new AdRequestItem();

    public AdRequestItemBuilder tu(int tu) {
        mItem.tu = tu;
        return this;
    }

    public AdRequestItemBuilder adn(int adn) {
        mItem.adn = adn;
        return this;
    }

    public AdRequestItemBuilder at(String at) {
        mItem.at = at;
        return this;
    }

    public AdRequestItemBuilder adclass(String adclass) {
        mItem.adclass = adclass;
        return this;
    }

    public AdRequestItemBuilder rt(String rt) {
        mItem.rt = rt;
        return this;
    }

    public AdRequestItem build() {
        return mItem;
    }
}
