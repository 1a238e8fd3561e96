package com.daltedex.smartdialer.feeds.lockscreen;

import android.support.v7.app.AlertDialog;
import android.view.View;

import org.aspectj.a.b.b;
import org.aspectj.lang.a;

/**
 * Listener whose only job is to dismiss the AlertDialog it holds.
 */
final class LockScreenUtilClosure5 implements View.OnClickListener {
    private static a.a_2 ajc$tjp_0 = null;
    
    final AlertDialog dialog;
    
    @Override
    public void onClick(final View view) {
        // The join point is built from the static part set in ajc$preClinit, so that part must be
        // filled before the first click.
        a joinPoint = b.a(ajc$tjp_0, this, this, view);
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
    static final void onClick_aroundBody0(final LockScreenUtilClosure5 listener, final View view, final a joinPoint) {
        listener.dialog.dismiss();
    }
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        final b factory = new b("LockScreenUtil.java", LockScreenUtilClosure5.class);
        ajc$tjp_0 = factory.a("method-execution", factory.a("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$5", "android.view.View", "view", "", "void"), 658);
    }
}
