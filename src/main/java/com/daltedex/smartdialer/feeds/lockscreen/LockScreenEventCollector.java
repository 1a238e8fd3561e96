package com.daltedex.smartdialer.feeds.lockscreen;

import com.daltedex.ots.constant.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;

/**
 * The lock screen's usage events, recorded under the matrix statistics path.
 */
public class LockScreenEventCollector {

    public static void customEvent(String event) {
        // Same key as in recordWithRechargeInfo, so both forms land under "lockscreen_event".
        StatRecorder.record(StatConst.MATRIX_PATH, "lockscreen_event", event);
    }

    /** The event together with whether the phone is charging. */
    public static void recordWithRechargeInfo(String event, boolean usbConnected) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("lockscreen_event", event);
        // Stored as a boxed Boolean under "recharging".
        values.put("recharging", usbConnected);
        StatRecorder.record(StatConst.MATRIX_PATH, values);
    }
}
