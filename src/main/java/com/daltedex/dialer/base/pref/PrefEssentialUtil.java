/*
 * Reads and writes booleans in a private preference file named "essential", kept apart from the
 * default file PrefUtil uses, so the same key in the two classes holds two separate values.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Like PrefUtil, over a preference file of its own for the few essential keys.
 */
public class PrefEssentialUtil {

    private static final String PREF_NAME = "essential";

    private PrefEssentialUtil() {
    }

    public static boolean containsKey(final String key) {
        return getSharedPreferences().contains(key);
    }

    public static boolean getKeyBoolean(final String key, final boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static void setKey(final String key, final boolean value) {
        // commit writes to disk synchronously before returning; its success result is not passed
        // back to the caller.
        getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences getSharedPreferences() {
        return BaseUtil.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
