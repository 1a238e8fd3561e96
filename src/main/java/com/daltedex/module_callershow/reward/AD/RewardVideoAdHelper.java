/*
 * One CommercialAdPresenter per scene feeds renderAd. startRewardAD preloads, and
 * showRewardVideoAd either plays the held ad once or marks a pending show that renderAd completes.
 * The context must be an Activity, because playing casts it. Call onDestroy with the page, so the
 * presenter is released and later events are dropped.
 */
package com.daltedex.module_callershow.reward.AD;

import android.app.Activity;
import android.content.Context;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;

import java.util.List;

/**
 * Loads one reward video of a scene ahead of time and plays it on request; a request before it is
 * loaded plays it once it arrives. Reports the close, the completion and failures.
 */
public class RewardVideoAdHelper implements IAdView {

    public interface IVideoRewardCallback {
        void onVideoClosed();

        void onVideoSuccess();

        void onVideoFailed();
    }

    private final Context mContext;
    private final CommercialAdPresenter mPresenter;
    private IVideoRewardCallback mCallback;
    private AD mAd;
    /**
     * Guards against a second fetch while one is in flight.
     */
    private boolean mLoading;
    /**
     * Set by a show request made before an ad is held; renderAd consumes it.
     */
    private boolean mShowWhenLoaded;

    public RewardVideoAdHelper(Context context, int tu) {
        mContext = context;
        mPresenter = new CommercialAdPresenter(context, tu, this, 1);
    }

    public void setCallback(IVideoRewardCallback callback) {
        mCallback = callback;
    }

    /** Preloads the video. */
    public void startRewardAD() {
        if (mAd == null && !mLoading) {
            mLoading = true;
            mPresenter.fetchIfNeeded();
        }
    }

    public void showRewardVideoAd() {
        if (mAd == null) {
            mShowWhenLoaded = true;
            startRewardAD();
            return;
        }
        AD ad = mAd;
        // Cleared before playing, so each loaded ad plays once and the next show fetches a new
        // one.
        mAd = null;
        mPresenter.showRewardAd((Activity) mContext, ad, new IRwardAdListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                if (mCallback != null) {
                    mCallback.onVideoClosed();
                }
            }

            @Override
            public void onVideoComplete() {
                if (mCallback != null) {
                    mCallback.onVideoSuccess();
                }
            }

            @Override
            public void onVideoError() {
                if (mCallback != null) {
                    mCallback.onVideoFailed();
                }
            }

            @Override
            public void onSkippedVideo() {
            }
        });
    }

    @Override
    public void renderAd(List<AD> ads) {
        mLoading = false;
        // Read and reset first, so a pending request is honoured at most once. Example:
        // showRewardVideoAd with no ad sets the flag and fetches; renderAd with one ad stores it
        // and calls showRewardVideoAd, which now finds mAd and plays it.
        boolean show = mShowWhenLoaded;
        mShowWhenLoaded = false;
        if (ads == null || ads.isEmpty()) {
            // An empty batch counts as a failure only when someone is waiting to watch; a plain
            // preload fails silently.
            if (show && mCallback != null) {
                mCallback.onVideoFailed();
            }
            return;
        }
        mAd = ads.get(0);
        if (show) {
            showRewardVideoAd();
        }
    }

    public void onDestroy() {
        mPresenter.onDestroy();
        mCallback = null;
    }
}
