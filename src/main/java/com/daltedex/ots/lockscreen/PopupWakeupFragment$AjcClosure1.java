package com.daltedex.ots.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Tracing closure that calls the fragment's real onClick body, using the state array order this,
 * view, join point.
 */
public class PopupWakeupFragment$AjcClosure1
  extends AroundClosure
{
  public PopupWakeupFragment$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    PopupWakeupFragment.onClick_aroundBody0((PopupWakeupFragment)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
    return null;
  }
}
