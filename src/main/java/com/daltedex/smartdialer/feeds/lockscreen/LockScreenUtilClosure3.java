package com.daltedex.smartdialer.feeds.lockscreen;

import android.app.Activity;
import android.app.NotificationManager;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.widget.TDialog;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

/**
 * Listener that turns the lock screen on, tells the user, and clears the related notification.
 */
final class LockScreenUtilClosure3 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    
    final TDialog dialog;
    final Activity activity;
    @Override
    public void onClick(final View view) {
        // Clicks go through the tracer, and the tracer runs onClick_aroundBody0 through the
        // closure.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        com.cloud.autotrack.tracer.aspect.b tracer = com.cloud.autotrack.tracer.aspect.b.a();
        Object[] args = {this, view, joinPoint};
        tracer.a(new LockScreenUtil$3$AjcClosure1(args).linkClosureAndJoinPoint(69648));
    }
    
    LockScreenUtilClosure3(final Activity activity, final TDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    /**
     * The notification cancel needs the same tag and id ("screenLock", 701) that were used when it
     * was posted, or it stays up. The activity must still be valid for the toast and
     * getSystemService.
     */
    static final void onClick_aroundBody0(final LockScreenUtilClosure3 listener, final View view, final JoinPoint joinPoint) {
        LockScreenUtil.openLockScreen("lock_commit_open");
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(listener.activity, "\u6210\u529f\u5f00\u542f\uff01\u4e0b\u6b21\u5145\u7535\u5c31\u80fd\u770b\u5230\u65b0\u95fb\u4e86", 0).show();
        LockScreenEventCollector.customEvent("native user_active_function_from_guide_bar");
        ((NotificationManager)listener.activity.getSystemService("notification")).cancel("screenLock", 701);
        listener.dialog.dismiss();
    }
    
    static {
        ajc$preClinit();
    }
    
    private static void ajc$preClinit() {
        final Factory factory = new Factory("LockScreenUtil.java", LockScreenUtilClosure3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil$3", "android.view.View", "view", "", "void"), 418);
    }
}
