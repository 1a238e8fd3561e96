package com.daltedex.smartdialer.feeds.view;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class LockScreenDeleteMenuPopup$1$AjcClosure1 extends AroundClosure
{
    public LockScreenDeleteMenuPopup$1$AjcClosure1(Object[] args)
    {
        super(args);
    }

    /**
     * Runs the original click body with the values stored in state, in this order: the click
     * listener, the clicked view and the join point.
     */
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        LockScreenDeleteMenuPopup$1.onClick_aroundBody0((LockScreenDeleteMenuPopup$1)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
