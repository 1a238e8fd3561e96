package com.daltedex.ots.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Tracing closure that hands the stored listener, view and join point back to the feed-ad click
 * body.
 */
public class PopupWakeupFragment$5$AjcClosure1
  extends AroundClosure
{
  public PopupWakeupFragment$5$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    PopupWakeupFragment$5.onClick_aroundBody0((PopupWakeupFragment$5)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
    return null;
  }
}
