package com.daltedex.ots.hangup;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.util.AdLimitControlUtil;
import com.daltedex.ots.constant.AdsConstant;
import com.daltedex.ots.constant.StatConst;

/**
 * Click listener that forwards a click on the hang-up stream ad to its presenter.
 */

class PopupHangupActivityClosure8 implements View.OnClickListener {
    final PopupHangupActivity activity;

    PopupHangupActivityClosure8(PopupHangupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless both the ad and its presenter exist, so a click before the ad loads
        // or after teardown is ignored.
        if (activity.streamAd == null || activity.streamPresenter == null) {
            return;
        }
        // Clicks inside the platform's rate-limit window are dropped before any state change or
        // stat is recorded.
        if (!AdLimitControlUtil.canAdClickOverDuration(AdsConstant.TYPE_HANGUP_STREAM, AdsUtils.getPlatform(activity.streamAd))) {
            return;
        }
        // Set before delegating so the activity treats the ad as engaged even if the presenter
        // opens another screen.
        activity.isAdShown = true;
        StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_stream_ad_click", "1");
        activity.streamPresenter.onNativeClicked(activity.flAd, activity.streamAd);
    }
}
