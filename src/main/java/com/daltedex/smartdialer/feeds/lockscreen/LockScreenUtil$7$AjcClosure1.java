package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Unpacks {listener, view, join point} and calls the Closure7 click body.
 */
public class LockScreenUtil$7$AjcClosure1 extends AroundClosure {
    public LockScreenUtil$7$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LockScreenUtilClosure7.onClick_aroundBody0((LockScreenUtilClosure7) state[0], (View) state[1],
                (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
