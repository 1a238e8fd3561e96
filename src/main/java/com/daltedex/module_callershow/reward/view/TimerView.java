/*
 * Shows a count of seconds as hh:mm:ss.
 */
package com.daltedex.module_callershow.reward.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * The limited-time tasks' countdown, hh:mm:ss.
 */
public class TimerView extends TextView {

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshRemaining(int seconds) {
        // For 3725 seconds the parts are 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, giving
        // 01:02:05. Hours do not wrap at 24.
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }
}
