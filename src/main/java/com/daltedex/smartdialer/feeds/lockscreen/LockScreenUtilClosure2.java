package com.daltedex.smartdialer.feeds.lockscreen;

import android.view.View;

import com.daltedex.smartdialer.widget.TDialog;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Click listener that logs the close event and then dismisses the dialog it was built with.
 */
final class LockScreenUtilClosure2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    
    final TDialog dialog;
    @Override
    public void onClick(final View view) {
        // The handler body runs only through the tracer, which gets the join point along with the
        // listener and the view.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, view, joinPoint};
        tracer.a(new LockScreenUtil$2$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
    
    LockScreenUtilClosure2(final TDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * The actual click work. The event is recorded first, so it is sent even if dismiss throws.
     */
    static final void onClick_aroundBody0(final LockScreenUtilClosure2 listener, final View view, final JoinPoint joinPoint) {
        LockScreenEventCollector.customEvent("native user_close_from_guide_bar");
        listener.dialog.dismiss();
    }
    
    static {
        // Fills ajc$tjp_0 when the class loads, before any click can build a join point from it.
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory("LockScreenUtil.java", LockScreenUtilClosure2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$2", "android.view.View", "view", "", "void"), 409);
    }
}
