package com.daltedex.ads.platform;

/**
 * Stand-in for the ad SDK's ad record (the ad service is not rebuilt): one placeholder ad made by
 * CommercialAdPresenter from the app's own resources.
 */
public class AD {

    private final Object mRaw;
    private final int mType;
    private final String mImageUrl;
    private final String mTitle;
    private final String mDesc;

    public AD(Object raw, int type, String imageUrl, String title, String desc) {
        mRaw = raw;
        mType = type;
        mImageUrl = imageUrl;
        mTitle = title;
        mDesc = desc;
    }

    public Object getRaw() {
        return mRaw;
    }

    /** 1 for a video ad, 0 for an image ad. */
    public int getType() {
        return mType;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }
}
