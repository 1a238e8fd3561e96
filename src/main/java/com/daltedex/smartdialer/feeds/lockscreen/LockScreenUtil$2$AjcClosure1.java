package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-closure that invokes the original click body of LockScreenUtilClosure2.
public class LockScreenUtil$2$AjcClosure1 extends AroundClosure {
    public LockScreenUtil$2$AjcClosure1(Object[] params) {
        super(params);
    }

    /**
     * Unpacks the stored state in order (target, view, join point) and runs the click body of
     * LockScreenUtilClosure2.
     */
    public Object run(Object[] params) {
        Object[] state = this.state;
        LockScreenUtilClosure2.onClick_aroundBody0((LockScreenUtilClosure2) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
