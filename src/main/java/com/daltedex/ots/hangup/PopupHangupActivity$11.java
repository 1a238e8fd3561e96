package com.daltedex.ots.hangup;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener for the message button. It opens an SMS compose screen to the activity's number.
 */
class PopupHangupActivity$11  implements View.OnClickListener {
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
        ajc$tjp_0 = (factory = new Factory("PopupHangupActivity.java", PopupHangupActivity$11.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.daltedex.ots.hangup.PopupHangupActivity$11", "android.view.View", "v", "",
                "void"), 359);
    }

    PopupHangupActivity$11(PopupHangupActivity activity) {
        this.activity = activity;
    }

    /**
     * Passes an empty message body, so the compose screen opens blank.
     */
    static final void onClick_aroundBody0(PopupHangupActivity$11 listener, View view, JoinPoint joinPoint) {
        listener.activity.sendSMS("smsto:" + listener.activity.num, "");
    }

    // The click runs through the auto-track tracer aspect, which invokes onClick_aroundBody0.
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, v, joinPoint};
        tracer.a(new PopupHangupActivity$11$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
}
