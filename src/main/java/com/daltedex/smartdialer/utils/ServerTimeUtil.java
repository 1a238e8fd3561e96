package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.TPApplication;
import com.flash.matrix_wallpaper.R;

import java.net.HttpURLConnection;
import java.net.URL;

import rx.functions.Action0;

/**
 * Keeps the offset between the backend's clock (the Date of its answer) and this device's clock,
 * under the setting {@value #KEY_OFFSET}, in milliseconds.
 */
public class ServerTimeUtil {

    static final String KEY_OFFSET = "server_time_offset";

    /** Asks the backend for its time in the background; a failed request keeps the last offset. */
    public static void update() {
        BackgroundExecutor.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            TPApplication.getAppContext().getString(R.string.server_base_url)).openConnection();
                    // getResponseCode sends the request. The Date header can only be read once the
                    // answer has arrived.
                    conn.getResponseCode();
                    long serverTime = conn.getDate();
                    conn.disconnect();
                    // getDate is 0 when the answer has no Date header, and then the old offset is
                    // kept.
                    if (serverTime > 0) {
                        // Server time minus local time: a server 1000 ms ahead stores 1000. Travel
                        // time and the header's whole-second precision are not corrected for.
                        PrefUtil.setKey(KEY_OFFSET, serverTime - System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    TLog.w("ServerTimeUtil", "update failed: %s", e);
                }
            }
        });
    }
}
