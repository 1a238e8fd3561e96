package com.daltedex.smartdialer.feeds.lockscreen;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery level read from an ACTION_BATTERY_CHANGED intent.
 */
public class BatteryInfo {

    private final int mPercent;

    public BatteryInfo(Intent batteryChanged) {
        int level = batteryChanged == null ? -1 : batteryChanged.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryChanged == null ? -1 : batteryChanged.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer math rounds down: level 37 on scale 40 gives 92. A missing level or a scale of 0
        // gives -1 without dividing.
        mPercent = level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** The level in percent, -1 when the intent does not tell it. */
    public int getBatteryPercent() {
        return mPercent;
    }
}
