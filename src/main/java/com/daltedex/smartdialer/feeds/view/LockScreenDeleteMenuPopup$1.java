package com.daltedex.smartdialer.feeds.view;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class LockScreenDeleteMenuPopup$1
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart joinPointTemplate;
  final LockScreenDeleteMenuPopup popup;
  
  static
  {
    ajc$preClinit();
  }
  
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("LockScreenDeleteMenuPopup.java", LockScreenDeleteMenuPopup$1.class);
    // Describes onClick as a method-execution join point. It is built once when the class loads
    // and reused for every click.
    joinPointTemplate = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.view.LockScreenDeleteMenuPopup$1", "android.view.View", "view", "", "void"), 37);
  }
  
  LockScreenDeleteMenuPopup$1(LockScreenDeleteMenuPopup popup)
  {
    this.popup = popup;
  }
  

  /**
   * Dismisses the popup first, so the listener runs with it already closed. A null listener is
   * skipped.
   */
  static final void onClick_aroundBody0(LockScreenDeleteMenuPopup$1 ajc$this, View view, JoinPoint joinPoint)
  {
    ajc$this.popup.dismiss();
    if (ajc$this.popup.mOnOptionItemClickListener != null) {
      ajc$this.popup.mOnOptionItemClickListener.onRecordOptionItemClick(view);
    }
  }
  
  /**
   * Passes the click through the tracing aspect, which reaches onClick_aroundBody0 through the
   * closure.
   */
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(joinPointTemplate, this, this, view);
    com.cloud.autotrack.tracer.aspect.b.a().a(new LockScreenDeleteMenuPopup$1$AjcClosure1(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
