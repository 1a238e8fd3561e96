package com.daltedex.ots.hangup;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.util.AdLimitControlUtil;
import com.daltedex.ots.constant.AdsConstant;
import com.daltedex.ots.constant.StatConst;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener that forwards a click on the hang-up stream ad to its presenter.
 */

class PopupHangupActivity$8 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final PopupHangupActivity activity;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join point for onClick once, at class initialisation.
     */
    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("PopupHangupActivity.java", PopupHangupActivity$8.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$8", "android.view.View", "v", "",
                "void"), 305);
    }

    PopupHangupActivity$8(PopupHangupActivity activity) {
        this.activity = activity;
    }

    static final void onClick_aroundBody0(PopupHangupActivity$8 listener, View v, JoinPoint joinPoint) {
        PopupHangupActivity activity = listener.activity;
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

    // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, v, joinPoint};
        tracer.a(new PopupHangupActivity$8$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
