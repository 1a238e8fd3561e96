package com.daltedex.ots.hangup;

import android.view.View;

/**
 * Closure that the tracer calls to run the original click body of PopupHangupActivity$10.
 */
public class PopupHangupActivity$10$AjcClosure1  extends org.aspectj.runtime.internal.AroundClosure {

    public PopupHangupActivity$10$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state holds the listener, the clicked view and the join point, in that order.
        PopupHangupActivity$10.onClick_aroundBody0((PopupHangupActivity$10) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
