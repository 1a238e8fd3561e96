package com.daltedex.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend replacement: the lucky-draw endpoints. Keeps each token's draws,
 * today's sign-in and videos and the fragments won; fetching the draws signs the user in for the
 * day, a video adds a draw up to the day's limit, a draw spends one and wins a random prize by the
 * weights of stubs/data/reward.json, wins feed the notices, the exchange opens at 10 fragments.
 */
class RewardApi {

    private static final int OK = 2000;

    /** One token's state. */
    private static class User {
        final LocalDate firstDay = LocalDate.now();
        final long firstMillis = System.currentTimeMillis();
        LocalDate day;
        int draws;
        boolean signed;
        int videos;
        double fragments;
    }

    private static final Map<String, User> sUsers = new ConcurrentHashMap<>();
    private static final LinkedList<String> sWins = new LinkedList<>();
    private static final Random sRandom = new Random();

    static void register(BackendServer server) {
        final JSONObject data = BackendServer.data("reward");
        server.route("/reward/draws", request -> answer(draws(data, user(data, request), false)));
        server.route("/reward/draws2", request -> answer(draws(data, user(data, request), true)));
        server.route("/reward/video", request -> {
            User user = user(data, request);
            synchronized (user) {
                boolean success = user.videos < data.getIntValue("video_draws_per_day");
                if (success) {
                    user.videos++;
                    user.draws++;
                }
                return answer(field("is_success", success));
            }
        });
        server.route("/reward/award", request -> answer(field("prize", draw(data, request.param("token"), user(data, request)))));
        server.route("/reward/number", request -> answer(field("prize_count", user(data, request).fragments)));
        server.route("/reward/pop", request -> answer(field("is_pop_show", user(data, request).draws > 0)));
        server.route("/reward/gate", request -> {
            double missing = data.getIntValue("exchange_fragments") - user(data, request).fragments;
            JSONObject gate = field("valid", missing <= 0);
            gate.put("message", missing <= 0 ? "" : "还差" + new DecimalFormat("0.#").format(missing) + "枚碎片才能兑换手机");
            return answer(gate);
        });
        server.route("/reward/notices", request -> {
            List<String> notices = new ArrayList<>();
            synchronized (sWins) {
                notices.addAll(sWins);
            }
            for (Object seed : data.getJSONArray("notices")) {
                notices.add((String) seed);
            }
            return answer(field("data", notices.subList(0, Math.min(notices.size(), data.getIntValue("notices_max")))));
        });
    }

    /** The token's state, today's sign-in and videos reset when the day has changed. */
    private static User user(JSONObject data, BackendServer.Request request) {
        String token = request.param("token");
        User user = sUsers.computeIfAbsent(token == null ? "" : token, t -> {
            User u = new User();
            u.draws = data.getIntValue("new_user_draws");
            return u;
        });
        synchronized (user) {
            if (!LocalDate.now().equals(user.day)) {
                user.day = LocalDate.now();
                user.signed = false;
                user.videos = 0;
            }
        }
        return user;
    }

    private static JSONObject draws(JSONObject data, User user, boolean modern) {
        synchronized (user) {
            if (!user.signed) {
                user.signed = true;
                user.draws += data.getIntValue("sign_in_draws");
            }
            JSONObject draws = field("count", user.draws);
            draws.put("ad", user.videos > 0 ? "1" : "0");
            draws.put("login", "1");
            draws.put("all_days", data.getIntValue("all_days"));
            draws.put("left_time", Math.max(0, data.getIntValue("all_days") - ChronoUnit.DAYS.between(user.firstDay, LocalDate.now())));
            if (modern) {
                draws.put("ad2", String.valueOf(user.videos));
                long end = user.firstMillis + data.getLongValue("task_hours") * 3600_000L;
                draws.put("leftActivitySeconds", Math.max(0, (end - System.currentTimeMillis()) / 1000));
                // nothing reports a set caller show, lock screen or wallpaper to the backend
                draws.put("setRingtone", false);
                draws.put("setLockScreen", false);
                draws.put("setWallpaper", false);
            }
            return draws;
        }
    }

    /** Spends a draw on a prize chosen by weight; -1 when no draw is left. */
    private static int draw(JSONObject data, String token, User user) {
        JSONArray prizes = data.getJSONArray("prizes");
        synchronized (user) {
            if (user.draws <= 0) {
                return -1;
            }
            user.draws--;
            int total = 0;
            for (int i = 0; i < prizes.size(); i++) {
                total += prizes.getJSONObject(i).getIntValue("weight");
            }
            int pick = sRandom.nextInt(total);
            JSONObject prize = null;
            for (int i = 0; pick >= 0; i++) {
                prize = prizes.getJSONObject(i);
                pick -= prize.getIntValue("weight");
            }
            double won = prize.getDoubleValue("fragments");
            user.fragments += won;
            if (won > 0) {
                String who = token == null || token.length() < 4 ? "****" : token.substring(0, 4) + "****";
                synchronized (sWins) {
                    sWins.addFirst("用户" + who + " 抽中手机碎片 " + won + " 枚");
                }
            }
            return prize.getIntValue("prize");
        }
    }

    private static JSONObject field(String name, Object value) {
        JSONObject object = new JSONObject();
        object.put(name, value);
        return object;
    }

    private static JSONObject answer(Object result) {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", OK);
        answer.put("result", result);
        return answer;
    }
}
