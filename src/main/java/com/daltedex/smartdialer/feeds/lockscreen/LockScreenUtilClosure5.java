package com.daltedex.smartdialer.feeds.lockscreen;

import android.support.v7.app.AlertDialog;
import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Listener whose only job is to dismiss the AlertDialog it holds.
 */
final class LockScreenUtilClosure5 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    
    final AlertDialog dialog;
    
    @Override
    public void onClick(final View view) {
        // The join point is built from the static part set in ajc$preClinit, so that part must be
        // filled before the first click.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, view, joinPoint};
        tracer.a(new LockScreenUtil$5$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
    
    LockScreenUtilClosure5(final AlertDialog dialog) {
        this.dialog = dialog;
    }
    
    /**
     * Dismisses without logging any event, unlike the cancel listener in Closure6.
     */
    static final void onClick_aroundBody0(final LockScreenUtilClosure5 listener, final View view, final JoinPoint joinPoint) {
        listener.dialog.dismiss();
    }
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory("LockScreenUtil.java", LockScreenUtilClosure5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$5", "android.view.View", "view", "", "void"), 658);
    }
}
