/*
 * Handles the browser's back button. Each click is wrapped in a join point and a
 * BackClickListenerAjcClosure1 before it reaches BrowserActivity.onBackPressed, which steps back
 * in web history or leaves the page. The static join-point description is built once when the
 * class loads, so every click can reuse it.
 */
package com.daltedex.smartdialer.commercial.web;

import android.view.View;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class BackClickListener implements View.OnClickListener {
    final BrowserActivity activity;
    private static JoinPoint.StaticPart joinPoint0 = null;
    private static void initJoinPoints() {
        Factory factory = new Factory("BrowserActivity.java", BackClickListener.class);

        // Describes the click as the onClick of BackClickListener so tracing reports it under that
        // name.
        BackClickListener.joinPoint0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.commercial.web.BackClickListener", "android.view.View", "v", "", "void"), 74);
    }

    static
    {
        BackClickListener.initJoinPoints();
    }

    BackClickListener(final BrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Holds the real click work. It runs only when the closure built in onClick has its run method
     * invoked, not directly from onClick.
     */
    static final void handleClick(final BackClickListener ref, final View v, final JoinPoint joinPoint) {
        ref.activity.onBackPressed();
    }

    @Override
    public void onClick(final View v) {
        // The static part used here is guaranteed to exist, because the static initializer runs
        // before any instance can be built.
        final JoinPoint joinPoint = Factory.makeJP(BackClickListener.joinPoint0, this, this, v);
        com.cloud.autotrack.tracer.aspect.b.a().a(new BackClickListenerAjcClosure1(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
    }
}
