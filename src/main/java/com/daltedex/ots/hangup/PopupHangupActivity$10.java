package com.daltedex.ots.hangup;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener for the call button. It dials the number held by the activity.
 */
class PopupHangupActivity$10 implements View.OnClickListener {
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
        ajc$tjp_0 = (factory = new Factory("PopupHangupActivity.java", PopupHangupActivity$10.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$10", "android.view.View", "v", "",
                "void"), 353);
    }

    PopupHangupActivity$10(PopupHangupActivity activity) {
        this.activity = activity;
    }

    /**
     * The actual click body. It is registered only when num is non-empty, so the tel URI always
     * carries a number.
     */
    static final void onClick_aroundBody0(PopupHangupActivity$10 listener, View view, JoinPoint joinPoint) {
        listener.activity.call("tel:" + listener.activity.num);
    }

    // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, v, joinPoint};
        tracer.a(new PopupHangupActivity$10$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
