/*
 * Shows toasts built on the application context rather than the caller's; the overloads differ
 * only in where the text comes from, the duration and the placement.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The resource is resolved with the given context before the string overload takes over.
     */
    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessage(Context context, String msg, int duration) {
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void showMessageInCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The same as showMessage but with Toast.LENGTH_LONG.
     */
    public static void showAlertToast(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_LONG);
    }
}
