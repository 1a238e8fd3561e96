/*
 * Wraps a CommercialAdPresenter for one ad slot. requestAd starts a fetch, renderAd keeps the
 * first reward-video ad of the batch and answers the listener, and show plays that ad with this
 * object as its event listener. Exposure and bar clicks go back to the presenter. The callback's
 * onFinish runs on close only if onVideoComplete came first. Call show only after onAdRequestDone,
 * since it plays whatever mRewardVideoAd holds.
 */
package com.daltedex.module_callershow.commercial.videoad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.daltedex.ads.naga.RewardedVideoAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;

import java.util.List;

/**
 * Requests one reward video of an ad slot from the ad layer and shows it; onFinish follows the
 * close of a video watched to its end.
 */
public class VideoAdAdapter implements IAdView, IRwardAdListener {
    private static final String TAG = "VideoAdAdapter";

    private final Activity mActivity;
    private final VideoEventsCallback mCallback;
    private final CommercialAdPresenter mAdPresenter;
    private AdRequestListener mRequestListener;
    private AD mRewardVideoAd;
    private boolean mCompleted;

    public VideoAdAdapter(Activity activity, VideoEventsCallback callback, int adSlotId) {
        mActivity = activity;
        mCallback = callback;
        mAdPresenter = new CommercialAdPresenter(activity, adSlotId, this, 1);
    }

    public void requestAd(AdRequestListener listener) {
        mRequestListener = listener;
        // Dropping the last ad means renderAd decides afresh from the new batch.
        mRewardVideoAd = null;
        mAdPresenter.fetchIfNeeded();
    }

    @Override
    public void renderAd(List<AD> ads) {
        for (AD ad : ads) {
            // Only the two reward-video raw types count and other ads in the batch are passed
            // over, so a batch without them reports onRequestError.
            if (ad.getRaw() instanceof TTRewardVideoAd || ad.getRaw() instanceof RewardedVideoAd) {
                mRewardVideoAd = ad;
                break;
            }
        }
        if (mRewardVideoAd != null) {
            mRequestListener.onAdRequestDone();
        } else {
            mRequestListener.onRequestError();
        }
    }

    public void show() {
        // Reset on each show so that a completion from an earlier play can't trigger onFinish
        // after a later, skipped one.
        mCompleted = false;
        mAdPresenter.showRewardAd(mActivity, mRewardVideoAd, this);
    }

    @Override
    public void onAdShow() {
        mAdPresenter.onNativeExposed(null, mRewardVideoAd);
    }

    @Override
    public void onAdVideoBarClick() {
        mAdPresenter.onNativeClicked(null, mRewardVideoAd);
    }

    @Override
    public void onVideoComplete() {
        mCompleted = true;
    }

    @Override
    public void onAdClose() {
        TLog.i(TAG, "onAdClose, completed: %b", mCompleted);
        if (mCompleted) {
            mCallback.onFinish();
        }
    }

    @Override
    public void onVideoError() {
        TLog.i(TAG, "onVideoError");
    }

    @Override
    public void onSkippedVideo() {
    }
}
