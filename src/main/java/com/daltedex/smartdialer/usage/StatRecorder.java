package com.daltedex.smartdialer.usage;

import java.util.Map;

/**
 * The dialer's name for the app's usage statistics; hands each event on to the one recorder.
 */
public class StatRecorder {

    private StatRecorder() {
    }

    public static void record(String path, String key, Object value) {
        com.daltedex.dialer.base.stat.StatRecorder.record(path, key, value);
    }

    public static void record(String path, Map<String, Object> values) {
        com.daltedex.dialer.base.stat.StatRecorder.record(path, values);
    }

    public static void recordWithType(String type, String path, Map<String, Object> values) {
        com.daltedex.dialer.base.stat.StatRecorder.recordWithType(type, path, values);
    }
}
