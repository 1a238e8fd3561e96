package com.daltedex.feedsnews.analyze;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * The news module's usage statistics.
 */
public class FeedsAnalyseManager {

    private static final FeedsAnalyseManager sIns = new FeedsAnalyseManager();

    public static FeedsAnalyseManager getIns() {
        return sIns;
    }

    /** Records the time a news list was on screen: its session, the shown and hidden times (ms). */
    public void sendFeedsItemChannelTimeData(String s, String start, String end, String ftu) {
        // A HashMap, so the order of the keys in the log varies from event to event.
        Map<String, Object> values = new HashMap<>();
        values.put("s", s);
        values.put("start", start);
        values.put("end", end);
        values.put("ftu", ftu);
        StatRecorder.record("path_feeds_channel_time", values);
    }
}
