package com.daltedex.module_callershow.util;

/**
 * Reads the caller-show backend's result codes.
 */
public class ResponseUtil {

    /**
     * Only this code counts as success.
     */
    public static final int RESULT_OK = 2000;

    public static boolean isFine(int resultCode) {
        return resultCode == RESULT_OK;
    }
}
