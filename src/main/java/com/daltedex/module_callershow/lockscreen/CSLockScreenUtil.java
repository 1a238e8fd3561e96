package com.daltedex.module_callershow.lockscreen;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The caller show picked for the lock screen.
 */
public class CSLockScreenUtil {

    public static final String PREF_LOCK_SCREEN_SHOW = "cs_lock_screen_show";

    /**
     * Only the key's presence counts; its stored value is not read.
     */
    public static boolean needLockScreenShow() {
        return PrefUtil.containsKey(PREF_LOCK_SCREEN_SHOW);
    }
}
