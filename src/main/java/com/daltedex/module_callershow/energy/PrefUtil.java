/*
 * Reads and writes single values in the app's default SharedPreferences, taken from the context
 * CallerEntry supplies. Each getter returns the stored value or the given default. Each setter,
 * and remove, opens a fresh editor, makes one change and hands it to a shared helper that saves
 * it. Nothing is cached, so every call fetches the preferences again.
 */
package com.daltedex.module_callershow.energy;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daltedex.module_callershow.CallerEntry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class PrefUtil {

    /**
     * Private constructor so the class is only used through its static methods.
     */
    private PrefUtil() {
    }

    public static String getKey(final String key, final String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public static boolean getKeyBoolean(final String key, final boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public static int getKeyInt(final String key, final int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public static void setKey(final String key, final String value) {
        sharedPreferenceEditorApplyOrCommit(getEditor().putString(key, value));
    }

    public static void setKey(final String key, final boolean value) {
        sharedPreferenceEditorApplyOrCommit(getEditor().putBoolean(key, value));
    }

    public static void setKey(final String key, final int value) {
        sharedPreferenceEditorApplyOrCommit(getEditor().putInt(key, value));
    }

    public static void setKey(final String key, final long value) {
        sharedPreferenceEditorApplyOrCommit(getEditor().putLong(key, value));
    }

    public static long getKeyLong(final String key, final long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    /**
     * Looks up the default preferences for the application context on every call, so all callers
     * share one store.
     */
    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(CallerEntry.getAppContext());
    }

    private static SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public static void remove(final String key) {
        sharedPreferenceEditorApplyOrCommit(getEditor().remove(key));
    }

    /**
     * Invokes apply reflectively when the editor's class exposes it, ignoring a failed lookup or
     * call. It then calls commit regardless, which saves on the calling thread.
     */
    private static void sharedPreferenceEditorApplyOrCommit(SharedPreferences.Editor editor) {
        try {
            Method m = editor.getClass().getMethod("apply");
            m.invoke(editor);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
        }
        // Runs even after a successful apply, so each write ends with commit's synchronous save;
        // its boolean result is discarded.
        editor.commit();
    }

}
