/*
 * Cycles a TextView through a list of strings. startAutoScroll shows the next line at once, slides
 * it up from one view-height below over 400 ms, and reposts the same Runnable every three seconds
 * until stopAutoScroll removes it. setList swaps the lines and restarts from the first without
 * touching a cycle that is already running.
 */
package com.daltedex.module_callershow.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.List;

/**
 * A one-line ticker: shows its lines in turn, each sliding up from below, every few seconds.
 */
public class AutoVerticalScrollTextView extends TextView {

    private static final long PERIOD_MS = 3000;

    private List<String> mList;
    private int mIndex;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mList == null || mList.isEmpty()) {
                return;
            }
            // mIndex keeps growing and the modulo picks the line, so three lines show 0, 1, 2, 0
            // and so on. A null or empty list returns before reposting, which ends the cycle.
            setText(mList.get(mIndex++ % mList.size()));
            TranslateAnimation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            slideUp.setDuration(400);
            startAnimation(slideUp);
            postDelayed(this, PERIOD_MS);
        }
    };

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> list) {
        mList = list;
        mIndex = 0;
    }

    public void startAutoScroll() {
        // Removing any queued tick first keeps repeated starts from running two cycles at once.
        removeCallbacks(mNext);
        mNext.run();
    }

    public void stopAutoScroll() {
        removeCallbacks(mNext);
    }
}
