/*
 * Formats log messages and hands them to the Android log at info, warning or error level, or logs
 * a throwable's stack trace under the tag "TLog"; each level method passes its message through
 * format first.
 */
package com.daltedex.base.tplog;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * The app's log, over android.util.Log. Messages are format strings; arguments without a
 * placeholder are appended.
 */
public class TLog {

    private TLog() {
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void printStackTrace(Throwable t) {
        Log.e("TLog", Log.getStackTraceString(t));
    }

    /**
     * Without args the message is returned as is. If formatting leaves the text unchanged, as with
     * no placeholder, or throws, each arg is appended after a space: ("a %d", 5) gives "a 5",
     * while ("loaded", 3) gives "loaded 3".
     */
    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            String formatted = String.format(String.valueOf(msg), args);
            if (!formatted.equals(msg)) {
                return formatted;
            }
        } catch (IllegalFormatException ignored) {
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }
}
