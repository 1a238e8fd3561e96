package com.daltedex.smartdialer.feeds.lockscreen;

import android.support.v7.app.AlertDialog;
import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Cancel listener for the close-setting dialog in the lock screen. It dismisses the dialog, then
 * logs the cancel.
 */
final class LockScreenUtilClosure6 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    
    final AlertDialog dialog;
    
    @Override
    public void onClick(final View view) {
        // The tracer wraps the click, and the body runs through LockScreenUtil$6$AjcClosure1.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, view, joinPoint};
        tracer.a(new LockScreenUtil$6$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
    
    LockScreenUtilClosure6(final AlertDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Dismisses the dialog before logging, so the dialog closes even if recording the event fails.
     */
    static final void onClick_aroundBody0(final LockScreenUtilClosure6 listener, final View view, final JoinPoint joinPoint) {
        listener.dialog.dismiss();
        LockScreenEventCollector.customEvent("native user_cancel_close_setting_in_lockscreen_by_button");
    }
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory("LockScreenUtil.java", LockScreenUtilClosure6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$6", "android.view.View", "view", "", "void"), 666);
    }
}
