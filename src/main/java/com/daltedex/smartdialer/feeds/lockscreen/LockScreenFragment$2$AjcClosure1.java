package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class LockScreenFragment$2$AjcClosure1 extends AroundClosure {
   public LockScreenFragment$2$AjcClosure1(Object[] args) {
      super(args);
   }

   public Object run(Object[] args) {
      Object[] state = this.state;
      // The state array order must match what onClick packs: closure, view, join point; a
      // different order breaks these casts.
      LockScreenFragmentClosure2.onClick_aroundBody0((LockScreenFragmentClosure2)state[0], (View)state[1], (org.aspectj.lang.JoinPoint)state[2]);
      return null;
   }
}
