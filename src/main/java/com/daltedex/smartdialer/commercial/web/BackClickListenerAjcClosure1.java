/*
 * Stores the listener, view and join point in its state array. run reads them from there, not from
 * its own args, and calls BackClickListener.handleClick.
 */
package com.daltedex.smartdialer.commercial.web;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class BackClickListenerAjcClosure1 extends AroundClosure {
    public BackClickListenerAjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        BackClickListener.handleClick((BackClickListener)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
        return null;
    }
}
