package com.daltedex.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend replacement: the lock-screen config endpoint. It answers the
 * settings of stubs/data/lockscreen.json, worked out against the state the client reports: a user
 * who ever closed the lock screen keeps it closed (update_status -1 = ignore), the guide shows
 * only while the lock screen is closed, and the guide and the close notification stop after their
 * maximum number of showings.
 */
class LockScreenApi {

    static void register(BackendServer server) {
        final JSONObject data = BackendServer.data("lockscreen");
        server.route("/lockscreen/config", request -> {
            if (request.param("auth_token") == null || request.param("now_ts") == null) {
                throw new IllegalArgumentException("auth_token and now_ts are required");
            }
            JSONObject answer = new JSONObject();
            answer.put("is_update", 1);
            answer.put("update_status", number(request, "shutdown_times") > 0 ? -1 : data.getIntValue("update_status"));
            answer.put("charge_ball_status", data.getIntValue("charge_ball_status"));
            boolean closed = number(request, "screen_lock_status") == 0;
            answer.put("guide_bar_status", closed && number(request, "shown_guide_times") < data.getIntValue("max_guide_times") ? 1 : 0);
            answer.put("notification_status", number(request, "shown_notification_times") < data.getIntValue("max_notification_times") ? 1 : 0);
            for (String key : new String[]{"notification_title", "notification_sub_title",
                    "should_show_lockscreen_guide_redpacket", "should_show_lockscreen_guide_panda_redpacket",
                    "should_show_lockscreen_guide_guaji_redpacket", "lockscreen_feeds_refresh_interval_ts"}) {
                answer.put(key, data.get(key));
            }
            return answer;
        });
    }

    private static long number(BackendServer.Request request, String name) {
        String value = request.param(name);
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
    }
}
