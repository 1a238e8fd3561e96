package com.daltedex.dialer.base.baseutil;

import android.content.Context;

import com.daltedex.smartdialer.TPApplication;

/**
 * The base library's way to the application context.
 */
public class BaseUtil {

    /**
     * Every helper here that needs a Context but takes none as a parameter gets it through this.
     */
    public static Context getAppContext() {
        return TPApplication.getAppContext();
    }
}
