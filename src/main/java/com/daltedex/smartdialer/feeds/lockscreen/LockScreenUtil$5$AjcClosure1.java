package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import org.aspectj.a.a.a;

/**
 * Runs the Closure5 click body with state[0..2] cast back to their types. Those casts fail if the
 * array order changes.
 */
public class LockScreenUtil$5$AjcClosure1 extends a {
    public LockScreenUtil$5$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LockScreenUtilClosure5.onClick_aroundBody0((LockScreenUtilClosure5) state[0], (View) state[1],
                (org.aspectj.lang.a) state[2]);
        return null;
    }
}
