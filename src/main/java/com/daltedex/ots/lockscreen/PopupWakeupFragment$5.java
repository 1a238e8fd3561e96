package com.daltedex.ots.lockscreen;

import android.view.View;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.util.AdLimitControlUtil;
import com.daltedex.ots.constant.AdsConstant;
import com.daltedex.ots.constant.StatConst;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener for the feed-ad frame. It reads the fragment's ad and presenter at click time, so
 * a destroyed presenter (null) disables clicks.
 */
class PopupWakeupFragment$5
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart ajc$tjp_0 = null;
  final PopupWakeupFragment fragment;

  static
  {
    ajc$preClinit();
  }

  // Join point describing the traced onClick execution
  private static void ajc$preClinit()
  {
    Factory factory = new Factory("PopupWakeupFragment.java", PopupWakeupFragment$5.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.ots.lockscreen.PopupWakeupFragment$5", "android.view.View", "v", "", "void"), 204);
  }

  PopupWakeupFragment$5(PopupWakeupFragment fragment)
  {
    this.fragment = fragment;
  }

  static final void onClick_aroundBody0(PopupWakeupFragment$5 listener, View view, JoinPoint joinPoint)
  {
    // The click only counts if AdLimitControlUtil allows another click for this ad slot and
    // platform within its time window.
    if ((listener.fragment.streamAd != null) && (listener.fragment.streamPresenter != null)
        && AdLimitControlUtil.canAdClickOverDuration(AdsConstant.TYPE_WAKEUP_STREAM_TU, AdsUtils.getPlatform(listener.fragment.streamAd)))
    {
      listener.fragment.mOnAdShown = true;
      StatRecorder.record(StatConst.MATRIX_PATH, "key_wakeup_stream_ad_click", "1");
      listener.fragment.streamPresenter.onNativeClicked(listener.fragment.flAd, listener.fragment.streamAd);
    }
  }

  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
    com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
    Object[] state = {this, view, joinPoint};
    tracer.a(new PopupWakeupFragment$5$AjcClosure1(state).linkClosureAndJoinPoint(69648));
  }
}
