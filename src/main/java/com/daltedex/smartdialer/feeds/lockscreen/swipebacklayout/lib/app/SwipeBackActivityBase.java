package com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.app;

import com.daltedex.smartdialer.feeds.lockscreen.swipebacklayout.lib.SwipeBackLayout;

/**
 * An activity that can be swiped away.
 */
public interface SwipeBackActivityBase {
    /**
     * The layout that holds this activity's content and takes its swipes.
     */
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
