package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks the saved state array in the order {listener, view, join point} and calls the Closure3
 * click body.
 */
public class LockScreenUtil$3$AjcClosure1 extends AroundClosure {
    public LockScreenUtil$3$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LockScreenUtilClosure3.onClick_aroundBody0((LockScreenUtilClosure3) state[0], (View) state[1],
                (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
