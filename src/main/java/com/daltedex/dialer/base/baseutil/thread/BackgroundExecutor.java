package com.daltedex.dialer.base.baseutil.thread;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler for background I/O.
 */
public class BackgroundExecutor {

    /**
     * RxJava's shared I/O pool, whose threads are cached and reused.
     */
    public static Scheduler io() {
        return Schedulers.io();
    }
}
