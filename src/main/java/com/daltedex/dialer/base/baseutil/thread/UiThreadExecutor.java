package com.daltedex.dialer.base.baseutil.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread after a delay.
 */
public class UiThreadExecutor {

    public static void execute(Runnable runnable, long delayMillis) {
        // Posts even with a delay of 0, so the runnable never runs inline, even when called on the
        // main thread.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
