/*
 * Counts clicks on Baidu lock-screen ad URLs per day and turns them into an action for the lock
 * screen. saveUrlClick raises a per-URL count kept in a JSON string and a daily total kept in
 * preferences. It then compares both against thresholds stored under keys built from the current
 * sid, and reaching one sets a flag. getCurrentLockscreenAction reads those flags and returns the
 * configured treatment. Both first call checkInfoDate, which wipes counts and flags when the
 * stored date is not today, so limits apply per calendar day.
 */
package com.daltedex.smartdialer.feeds.lockscreen.baidu;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.Controller;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;

public class LockscreenBaiduLimitUtil {
    public static final String TAG = "LockscreenBaiduLimitUtil";

    public static final String SAME_CLICK_TIME = "same_click_time";
    public static final String SAME_CLICK_TREATMENT = "same_click_treatment";
    public static final String TOTAL_CLICK_TIME = "total_click_time";
    public static final String TOTAL_CLICK_TREATMENT = "total_click_treatment";

    public final static String ACTION_NONE = "";
    public final static String ACTION_REFRESH = "refresh";
    public final static String ACTION_NATIVE = "native";
    public final static String ACTION_SHUTDOWN = "shutdown";

    public static String getBaiduLockscreenSetting(String sid, String fieldName) {
        // Builds a preference key from the sid, a space, action_ and the field; for example, sid
        // abc and same_click_time give "abc action_same_click_time".
        return sid + " action_" + fieldName;
    }

    public static void saveUrlClick(String url) {
        checkInfoDate();
        String saveInfo = PrefUtil.getKeyString("baidu_lockscreen_click_url", "");
        JSONObject jsonObject = TextUtils.isEmpty(saveInfo) ? new JSONObject() : JSONObject.parseObject(saveInfo);
        // A URL not yet clicked today starts from 0, so its first click stores 1.
        int curr = jsonObject.containsKey(url) ? jsonObject.getInteger(url) : 0;
        curr++;
        jsonObject.put(url, curr);
        int all = PrefUtil.getKeyInt("baidu_lockscreen_count_all", 0);
        all++;
        PrefUtil.setKey("baidu_lockscreen_count_all", all);
        PrefUtil.setKey("baidu_lockscreen_click_url", jsonObject.toJSONString());

        // Thresholds are checked after both counts are saved, using the incremented values.
        saveLimitState(curr, all);

        TLog.i(TAG, "current count is : " + curr + " all count is : " + all);
    }

    /**
     * 获取当前百度锁屏广告是否受限
     */
    public static String getCurrentLockscreenAction() {
        // Under rollback no action is returned and the daily reset is not run.
        if (Controller.baiduLockscreenRollback()) {
            return ACTION_NONE;
        }
        checkInfoDate();
        String action = ACTION_NONE;
        // The total-click flag wins over the same-URL flag. If no treatment is stored for the
        // current sid, shutdown is returned. With neither flag set, the result is the empty
        // ACTION_NONE.
        if (PrefUtil.getKeyBoolean("baidu_lockscreen_total_click_over", false)) {
            action = PrefUtil.getKeyString(
                    getBaiduLockscreenSetting(getCurrentSid(), TOTAL_CLICK_TREATMENT), ACTION_SHUTDOWN);
        } else if (PrefUtil.getKeyBoolean("baidu_lockscreen_same_click_over", false)) {
            action = PrefUtil.getKeyString(getBaiduLockscreenSetting(getCurrentSid(), SAME_CLICK_TREATMENT), ACTION_SHUTDOWN);
        }
        TLog.i(TAG, "current action : " + action);
        return action;
    }

    private static void saveLimitState(int current, int all) {
        int same_click_time = PrefUtil.getKeyInt(
                getBaiduLockscreenSetting(getCurrentSid(), SAME_CLICK_TIME), 0);
        int total_click_time = PrefUtil.getKeyInt(
                getBaiduLockscreenSetting(getCurrentSid(), TOTAL_CLICK_TIME), 0);
        // A threshold of 0, the default when nothing is stored for the sid, disables that limit.
        // For example, with same_click_time 3, a URL's third click today gives current 3 and sets
        // the flag. The flags are only ever set here; only checkInfoDate clears them.
        if (same_click_time != 0 && current >= same_click_time) {
            PrefUtil.setKey("baidu_lockscreen_same_click_over", true);
        }
        if (total_click_time != 0 && all >= total_click_time) {
            PrefUtil.setKey("baidu_lockscreen_total_click_over", true);
        }
    }

    private static void checkInfoDate() {
        String saveInfo = PrefUtil.getKeyString("baidu_lockscreen_click_url", "");
        JSONObject jsonObject = TextUtils.isEmpty(saveInfo) ? new JSONObject() : JSONObject.parseObject(saveInfo);
        String currDate = DateAndTimeUtil.getDate(System.currentTimeMillis());
        // A missing date is handled like a new day: the total and both flags are reset, and
        // today's date becomes the only JSON entry.
        if (!jsonObject.containsKey("date")) {
            jsonObject.clear();
            jsonObject.put("date", currDate);
            PrefUtil.setKey("baidu_lockscreen_count_all", 0);
            PrefUtil.setKey("baidu_lockscreen_click_url", jsonObject.toJSONString());
            PrefUtil.setKey("baidu_lockscreen_same_click_over", false);
            PrefUtil.setKey("baidu_lockscreen_total_click_over", false);
            TLog.i(TAG, "revert baidu limit info for none data");
        } else {
            String dateStr = jsonObject.getString("date");
            // The dates are compared as formatted text, so any change in the formatted day
            // triggers the same reset.
            if (!TextUtils.equals(dateStr, currDate)) {
                jsonObject.clear();
                jsonObject.put("date", currDate);
                PrefUtil.setKey("baidu_lockscreen_count_all", 0);
                PrefUtil.setKey("baidu_lockscreen_click_url", jsonObject.toJSONString());
                PrefUtil.setKey("baidu_lockscreen_same_click_over", false);
                PrefUtil.setKey("baidu_lockscreen_total_click_over", false);
                TLog.i(TAG, "revert baidu limit info for a new day");
            }
        }
    }

    public static boolean isLockscreenBaiduUrlAd(String url) {
        if (Controller.baiduLockscreenRollback()) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        //百度锁屏广告的链接中没有detail字符
        boolean isBaiduAd = !url.contains("detail");
        TLog.i(TAG, "is baidu ad : " + isBaiduAd);
        return isBaiduAd;
    }

    private static String getCurrentSid() {
        String baiduUrl = LockScreenWebViewUtil.url;
        //从baidu url中获取sid，即特征唯一码
        //百度锁屏广告的链接形式为https://cpu.baidu.com/1022/<sid>?scid=<scid>
        return baiduUrl.substring(baiduUrl.lastIndexOf("/") + 1, baiduUrl.indexOf("?"));
    }

    /**
     * 根据合法的baudu url，返回sid
     */
    public static String getBaiDuUrlSid(String baiduUrl) {
        String sid = "";
        if (TextUtils.isEmpty(baiduUrl)) {
            return sid;
        }
        // Uses the same extraction as getCurrentSid, but a URL that makes substring throw, such as
        // one without a question mark, is logged and yields an empty sid.
        try {
            sid = baiduUrl.substring(baiduUrl.lastIndexOf("/") + 1, baiduUrl.indexOf("?"));
        } catch (Exception e) {
            TLog.e(TAG, "getBaiDuUrlSid error:" + e.getMessage());
        }
        return sid;
    }
}
