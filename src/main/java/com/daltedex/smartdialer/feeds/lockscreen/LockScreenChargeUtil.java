package com.daltedex.smartdialer.feeds.lockscreen;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.Controller;

/**
 * The charge lock screen's settings: its switch ("lockscreen_charge"), its switch type
 * ("lockscreen_charge_switch_type"; 0 = it goes when the charger is unplugged) and the number of
 * ads it may insert ("lockscreen_insertad_count"), of which the left ones are kept in the settings.
 */
public class LockScreenChargeUtil {
    public static final String TAG = "LockScreenCharge";
    private static final String KEY_LEFT = "lockscreen_charge_insertad_left";

    public static int getDefaultCount() {
        // A missing or non-numeric server value gives 0 inserts, because parseInt also throws
        // NumberFormatException on null.
        return intResult("lockscreen_insertad_count", 0);
    }

    public static boolean isOpen() {
        // Only the exact string "true" opens it; a missing value reads as closed.
        return "true".equals(Controller.getInst().getResult("lockscreen_charge"));
    }

    public static int getSwitchType() {
        return intResult("lockscreen_charge_switch_type", 0);
    }

    /** Whether inserts are left in this charge. */
    public static boolean canShow() {
        // Until a left count is stored, the full default count applies; a default of 0 means
        // nothing shows.
        return PrefUtil.getKeyInt(KEY_LEFT, getDefaultCount()) > 0;
    }

    /** Ends this charge: the next one starts with the full count. */
    public static void clear() {
        // With the key gone, the next read falls back to the default count.
        PrefUtil.remove(KEY_LEFT);
    }

    private static int intResult(String key, int defValue) {
        try {
            return Integer.parseInt(Controller.getInst().getResult(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
