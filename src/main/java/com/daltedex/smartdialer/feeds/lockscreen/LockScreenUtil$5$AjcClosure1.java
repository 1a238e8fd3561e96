package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the Closure5 click body with state[0..2] cast back to their types. Those casts fail if the
 * array order changes.
 */
public class LockScreenUtil$5$AjcClosure1 extends AroundClosure {
    public LockScreenUtil$5$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LockScreenUtilClosure5.onClick_aroundBody0((LockScreenUtilClosure5) state[0], (View) state[1],
                (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
