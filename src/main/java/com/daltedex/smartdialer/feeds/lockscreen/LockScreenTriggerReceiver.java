package com.daltedex.smartdialer.feeds.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_callershow.lockscreen.CSLockScreenUtil;

/**
 * Opens the lock screen when the screen turns off: always when a lock-screen show is set, else
 * when the lock screen is open, in the charge-only mode only while charging. The system sends
 * screen-off only to receivers registered in code, so the app registers it at start.
 */
public class LockScreenTriggerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            return;
        }
        // With nothing stored the mode is charge-only, so the lock screen then needs the charger.
        boolean chargeOnly = PrefUtil.getKeyInt("screen_lock_status", LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE)
                == LockScreenUtil.SCREEN_LOCK_STATUS_OPEN_IN_CHARGE;
        // && binds tighter than ||: a set lock-screen show opens the page whatever the other
        // settings say.
        if (CSLockScreenUtil.needLockScreenShow()
                || LockScreenUtil.isOpen() && (!chargeOnly || LockScreenUtil.isUSBConnected(context))) {
            LockScreenActivity.startActivity(context);
        }
    }
}
