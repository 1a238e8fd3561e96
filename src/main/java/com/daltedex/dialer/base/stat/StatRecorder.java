package com.daltedex.dialer.base.stat;

import android.util.Log;

import java.util.Map;

/**
 * The app's usage statistics: each event is written to the log under the tag "StatRecorder".
 */
public class StatRecorder {

    private static final String TAG = "StatRecorder";

    private StatRecorder() {
    }

    public static void record(String path, String key, Object value) {
        Log.i(TAG, path + " " + key + "=" + value);
    }

    /**
     * Events are only logged. A HashMap prints its entries in no fixed order.
     */
    public static void record(String path, Map<String, Object> values) {
        Log.i(TAG, path + " " + values);
    }

    public static void recordWithType(String type, String path, Map<String, Object> values) {
        Log.i(TAG, type + " " + path + " " + values);
    }
}
