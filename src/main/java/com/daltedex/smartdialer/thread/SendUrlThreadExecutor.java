/*
 * Sends each tracking URL in a list as one plain GET on an io-scheduler worker and logs each
 * response code or failure. Nothing is returned to the caller.
 */
package com.daltedex.smartdialer.thread;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Sends ad tracking URLs (impressions, clicks) with a GET each, in the background.
 */
public class SendUrlThreadExecutor {

    private static final String TAG = "SendUrlThreadExecutor";

    /** isAd marks ad-platform monitor URLs in the log. */
    public static void sendUrl(List<String> urls, final boolean isAd) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // The list is copied first, so later changes by the caller do not reach the worker's loop.
        final List<String> copy = new ArrayList<>(urls);
        BackgroundExecutor.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                for (String url : copy) {
                    // getResponseCode is what sends the request. A bad URL or failed request is
                    // only logged, and the loop goes on to the next URL.
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        TLog.i(TAG, "sent %s ad=%s: %s", url, isAd, conn.getResponseCode());
                        conn.disconnect();
                    } catch (Exception e) {
                        TLog.w(TAG, "send %s failed: %s", url, e);
                    }
                }
            }
        });
    }
}
