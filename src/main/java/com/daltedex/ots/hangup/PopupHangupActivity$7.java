package com.daltedex.ots.hangup;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.ots.constant.StatConst;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener for the close button, which appears only when the countdown completes. It records
 * the click and closes the popup.
 */
class PopupHangupActivity$7  implements View.OnClickListener {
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
        ajc$tjp_0 = (factory = new Factory("PopupHangupActivity.java", PopupHangupActivity$7.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$7", "android.view.View", "v", "",
                "void"), 290);
    }

    PopupHangupActivity$7(PopupHangupActivity activity) {
        this.activity = activity;
    }

    /**
     * The stat is recorded before finish so that the close click is always counted.
     */
    static final void onClick_aroundBody0(PopupHangupActivity$7 listener, View view, JoinPoint joinPoint) {
        StatRecorder.record(StatConst.MATRIX_PATH, "key_hangup_close_click", "1");
        listener.activity.finish();
    }

    // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, v, joinPoint};
        tracer.a(new PopupHangupActivity$7$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
