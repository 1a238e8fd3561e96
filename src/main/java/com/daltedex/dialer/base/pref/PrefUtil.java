/*
 * Reads and writes single typed values in the default SharedPreferences; every call looks the
 * preferences up again, and every setter opens a fresh editor and commits exactly one change.
 */
package com.daltedex.dialer.base.pref;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Static accessors over the app's default SharedPreferences, reached through the application
 * context, so callers need no Context of their own.
 */
public class PrefUtil {

    private PrefUtil() {
    }

    /**
     * Returns defValue when the key is absent; like the other getters, Android throws
     * ClassCastException if the key was stored with another type.
     */
    public static String getKeyString(final String key, final String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static boolean getKeyBoolean(final String key, final boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static int getKeyInt(final String key, final int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public static long getKeyLong(final String key, final long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public static float getKeyFloat(final String key, final float defValue) {
        return getSharedPreferences().getFloat(key, defValue);
    }

    public static boolean containsKey(final String key) {
        return getSharedPreferences().contains(key);
    }

    /**
     * commit blocks the caller until the value is written to disk; its boolean result is not
     * returned, and the other setters and remove behave the same way.
     */
    public static void setKey(final String key, final String value) {
        getEditor().putString(key, value).commit();
    }

    public static void setKey(final String key, final boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public static void setKey(final String key, final int value) {
        getEditor().putInt(key, value).commit();
    }

    public static void setKey(final String key, final long value) {
        getEditor().putLong(key, value).commit();
    }

    public static void setKey(final String key, final float value) {
        getEditor().putFloat(key, value).commit();
    }

    public static void remove(final String key) {
        getEditor().remove(key).commit();
    }

    /**
     * The application context is used, so callers need no Context and preferences are not tied to
     * any activity.
     */
    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseUtil.getAppContext());
    }

    private static SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }
}
