package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Passes the state array {listener, view, join point} on to the Closure6 click body.
 */
public class LockScreenUtil$6$AjcClosure1 extends AroundClosure {
    public LockScreenUtil$6$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LockScreenUtilClosure6.onClick_aroundBody0((LockScreenUtilClosure6) state[0], (View) state[1],
                (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
