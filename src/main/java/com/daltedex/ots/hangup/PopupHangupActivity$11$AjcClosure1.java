package com.daltedex.ots.hangup;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that the tracer calls to run the original click body of PopupHangupActivity$11.
 */
public class PopupHangupActivity$11$AjcClosure1 extends AroundClosure {
    public PopupHangupActivity$11$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // state holds the listener, the clicked view and the join point, in that order.
        PopupHangupActivity$11.onClick_aroundBody0((PopupHangupActivity$11) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
