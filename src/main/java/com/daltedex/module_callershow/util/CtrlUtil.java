package com.daltedex.module_callershow.util;

import com.daltedex.smartdialer.Controller;

/**
 * The caller-show module's reading of the app's settings.
 */
public class CtrlUtil {

    public static int getInt(String key, int defValue) {
        try {
            // Any unparsable value gives defValue, null included, since parseInt throws
            // NumberFormatException for it.
            return Integer.parseInt(Controller.getInst().getResult(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
