/*
 * Wraps an activity in a swipe-back layout in two steps: onActivityCreate builds the layout and
 * onPostCreate attaches it to the activity. The other methods use that layout, so they must not be
 * called before onActivityCreate; only findViewById checks for this and returns null instead.
 */
package com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.SwipeBackLayout;

/**
 * Puts an activity's content into a SwipeBackLayout: create it in onCreate, attach it in
 * onPostCreate.
 */
public class SwipeBackActivityHelper {

    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // Both the window and decor backgrounds are cleared, so nothing opaque is drawn behind the
        // content while it is swiped aside.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackground(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        return mSwipeBackLayout == null ? null : mSwipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    public void setSwipeListener(SwipeBackLayout.SwipeListener listener) {
        // Throws NullPointerException if called before onActivityCreate.
        mSwipeBackLayout.setSwipeListener(listener);
    }
}
