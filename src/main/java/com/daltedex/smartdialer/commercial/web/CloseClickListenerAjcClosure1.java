/*
 * Stores the listener, view and join point in its state array. run reads them from there, calls
 * CloseClickListener.handleClick and returns null.
 */
package com.daltedex.smartdialer.commercial.web;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class CloseClickListenerAjcClosure1 extends AroundClosure {
    public CloseClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        CloseClickListener.handleClick((CloseClickListener)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
