package com.daltedex.smartdialer.feeds.lockscreen;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.GregorianCalendar;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Listener that confirms turning off the lock screen. It closes the dialog and the activity and
 * records the shutdown.
 */
final class LockScreenUtilClosure7 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    
    final LockScreenActivity activity;
    final AlertDialog dialog;
    @Override
    public void onClick(final View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, view, joinPoint};
        tracer.a(new LockScreenUtil$7$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
    
    LockScreenUtilClosure7(final AlertDialog dialog, final LockScreenActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    
    /**
     * Order matters here: the dialog is dismissed before the activity scrolls away and finishes.
     */
    static final void onClick_aroundBody0(final LockScreenUtilClosure7 listener, final View view, final JoinPoint joinPoint) {
        listener.dialog.dismiss();
        LockScreenUtil.closeLockScreen("user_close_in_lockscreen");
        listener.activity.getActivitySwipeBackLayout().scrollToFinishActivity();
        // Increments a running shutdown count, starting from 0 when the key is not set yet.
        PrefUtil.setKey("screen_lock_shutdown_times", PrefUtil.getKeyLong("screen_lock_shutdown_times", 0L) + 1L);
        // The stored timestamp is in seconds, not milliseconds (ms / 1000).
        PrefUtil.setKey("screen_lock_last_shutdown_ts", new GregorianCalendar().getTimeInMillis() / 1000L);
        LockScreenEventCollector.customEvent("native user_shutdown_function_in_lockscreen");
        if (PrefUtil.getKeyBoolean("screen_lock_should_show_notification", false)) {
            LockScreenUtil.showCloseNotification(listener.activity);
        }
    }
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory("LockScreenUtil.java", LockScreenUtilClosure7.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$7", "android.view.View", "view", "", "void"), 676);
    }
}
