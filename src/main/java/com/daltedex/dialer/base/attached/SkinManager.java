/*
 * Gives views, drawables and colours from one eagerly built instance; views are inflated with the
 * caller's context, while drawables and colours are resolved against the application context
 * through ContextCompat.
 */
package com.daltedex.dialer.base.attached;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The skin's resources. The app ships one skin, so each resource is the app's own.
 */
public class SkinManager {

    private static final SkinManager sInst = new SkinManager();

    public static SkinManager getInst() {
        return sInst;
    }

    /**
     * The caller's context is used here so the inflated views take that context's theme.
     */
    public View inflate(Context context, int layoutRes, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layoutRes, parent, attachToRoot);
    }

    public Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(BaseUtil.getAppContext(), drawableRes);
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(BaseUtil.getAppContext(), colorRes);
    }
}
