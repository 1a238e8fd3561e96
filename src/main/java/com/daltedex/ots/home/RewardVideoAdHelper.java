/*
 * Fetches a rewarded video ad through a CommercialAdPresenter, keeps the first returned ad whose
 * raw object is one of two reward video types, and shows it on the context cast to Activity. The
 * presenter is given this helper as its IAdView, and showing passes it as the reward listener, so
 * show, click, close and completion events come back here. Those events are relayed to the
 * presenter and to the caller's IVideoRewardCallback, with mRewardVideoAd as the shared state.
 */
package com.daltedex.ots.home;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.daltedex.ads.naga.RewardedVideoAd;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;

import java.util.List;

public class RewardVideoAdHelper implements IAdView, IRwardAdListener {
    private static final String TAG = "RewardVideoAdHelper";

    private Context mContext;
    private CommercialAdPresenter mAdPresenter;

    private AD mRewardVideoAd;

    private IVideoRewardCallback callback;

    public RewardVideoAdHelper(Context context, int sceneId, IVideoRewardCallback callback) {
        this.mContext = context;
        mAdPresenter = new CommercialAdPresenter(context, sceneId, this, 1);
        this.callback = callback;
    }

    public void fetchRewardAd() {
        TLog.i(TAG, "fetchRewardAd");
        // Clearing first means a response with no matching ad ends in onVideoFailed rather than
        // showing an ad from an earlier fetch.
        mRewardVideoAd = null;
        mAdPresenter.fetchIfNeeded();
    }

    public void setCallback(IVideoRewardCallback callback) {
        // Only fills an empty slot, so a callback passed to the constructor is never replaced.
        if(this.callback == null) this.callback = callback;
    }

    @Override
    public void renderAd(List<AD> data) {
        TLog.i(TAG, "renderAd: " + data);
        // The first matching ad wins; an empty list leaves the field null and leads to the failure
        // callback.
        for (AD ad : data) {
            TLog.i(TAG, "renderAd: " + ad.getRaw());
            if (ad.getRaw() instanceof TTRewardVideoAd) {
                mRewardVideoAd = ad;
                break;
            } else if (ad.getRaw() instanceof RewardedVideoAd) {
                mRewardVideoAd = ad;
                break;
            }
        }

        showAd();
    }

    private void showAd() {
        if (mRewardVideoAd != null) {
            TLog.i(TAG, "startRewardAD success");
            // The context must be an Activity here, or the cast throws ClassCastException.
            mAdPresenter.showRewardAd((Activity) mContext, mRewardVideoAd, this);
        } else {
            TLog.i(TAG, "startRewardAD failed");
            if(callback != null) callback.onVideoFailed();
        }
    }

    @Override
    public void onAdShow() {
        // After a close or onDestroy clears the ad, late events are not reported.
        if (mAdPresenter != null && mRewardVideoAd != null) {
            TLog.i(TAG, "onAdShow RewardAD + ", mRewardVideoAd);
            mAdPresenter.onNativeExposed(null, mRewardVideoAd);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (mAdPresenter != null && mRewardVideoAd != null) {
            TLog.i(TAG, "onAdVideoBarClick + ", mRewardVideoAd);
            mAdPresenter.onNativeClicked(null, mRewardVideoAd);
        }
    }

    @Override
    public void onAdClose() {
        TLog.i(TAG, "onAdClose");
        mRewardVideoAd = null;
        if(callback != null) callback.onVideoClosed();
    }

    @Override
    public void onVideoComplete() {
        TLog.i(TAG, "onVideoComplete");
        // Completion is reported on its own, so a caller may get both this and onVideoClosed.
        if(callback != null) callback.onVideoComplete();
    }

    @Override
    public void onVideoError() {
        TLog.i(TAG, "onVideoError");
    }

    @Override
    public void onSkippedVideo() {

    }

    public void onDestroy() {
        // Clears the ad so later callbacks skip reporting, then releases the presenter.
        mRewardVideoAd = null;
        if (mAdPresenter != null) {
            mAdPresenter.onDestroy();
        }
    }

    protected interface IVideoRewardCallback {
        void onVideoClosed();
        void onVideoComplete();
        void onVideoFailed();
    }
}
