/*
 * Adds a 3dp bar to the top of a FrameLayout and animates its horizontal scale toward the load
 * progress; obtain builds and attaches the bar, and each setProgress replaces the running
 * animation with a 200 ms one.
 */
package com.daltedex.smartdialer.commercial.web;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

/**
 * A thin bar along the top of the page that grows with the load progress and hides at 100.
 */
class ProgressAnimator {
    private final View mBar;

    private ProgressAnimator(View bar) {
        mBar = bar;
    }

    static ProgressAnimator obtain(FrameLayout body, Drawable drawable) {
        final View bar = new View(body.getContext());
        bar.setBackground(drawable);
        // With the pivot at the left edge the bar grows rightward, e.g. progress 40 gives scale
        // 0.4, which covers the left 40% of the width.
        bar.setPivotX(0);
        bar.setScaleX(0);
        final int height = (int) (3 * body.getResources().getDisplayMetrics().density);
        body.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        return new ProgressAnimator(bar);
    }

    void setProgress(int progress) {
        mBar.animate().cancel();
        mBar.setVisibility(View.VISIBLE);
        final ViewPropertyAnimator animator = mBar.animate().scaleX(progress / 100f).setDuration(200);
        if (progress >= 100) {
            // The hide and reset run only if this animation reaches its end; a setProgress call
            // before then cancels it and leaves the bar visible.
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    mBar.setVisibility(View.GONE);
                    mBar.setScaleX(0);
                }
            });
        }
        animator.start();
    }
}
