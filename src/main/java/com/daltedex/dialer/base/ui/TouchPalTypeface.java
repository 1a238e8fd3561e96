package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The app's icon fonts, loaded once from the assets.
 */
public class TouchPalTypeface {

    /**
     * Loaded when the class is first used. It throws then if the asset is missing.
     */
    public static final Typeface ICON2_V6 = Typeface.createFromAsset(BaseUtil.getAppContext().getAssets(), "fonts/icon2_v6.ttf");
}
