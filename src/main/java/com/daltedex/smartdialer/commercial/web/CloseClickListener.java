/*
 * Handles the browser's close button. Each click builds a join point and a
 * CloseClickListenerAjcClosure1, whose run calls handleClick. That finishes BrowserActivity at
 * once instead of stepping back through web history. The static join-point description is built
 * once when the class loads.
 */
package com.daltedex.smartdialer.commercial.web;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class CloseClickListener implements View.OnClickListener {
    final BrowserActivity activity;
    private static JoinPoint.StaticPart joinPoint0 = null;
    private static void initJoinPoints() {
        Factory factory = new Factory("BrowserActivity.java", CloseClickListener.class);
        // Registers the click as the onClick of CloseClickListener so tracing reports it under that
        // name.
        joinPoint0 = factory.makeSJP("method-execution"
                , factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.commercial.web.CloseClickListener", "android.view.View", "v", "", "void")
                , 80);
    }

    static {
        initJoinPoints();
    }

    CloseClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the activity regardless of web history. BrowserActivity reveals this button only after
     * the WebView has history to go back to.
     */
    static final void handleClick(final CloseClickListener ref, final View v, final JoinPoint joinPoint) {
        ref.activity.finish();
    }

    @Override
    public void onClick(final View v) {
        final JoinPoint joinPoint = Factory.makeJP(joinPoint0, this, this, v);
        com.cloud.autotrack.tracer.aspect.b.a().a(new CloseClickListenerAjcClosure1(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
    }
}
