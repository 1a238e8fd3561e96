package com.daltedex.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend replacement: the matrix config and the feed links per place, answered from
 * stubs/data/config.json. A place with no link answers result code 4004.
 */
public class ConfigApi {

    static final int OK = 2000;
    static final int NOT_FOUND = 4004;

    public static void register(BackendServer server) {
        final JSONObject data = BackendServer.data("config");
        server.route("/matrix/config", request -> answer(OK, data.getJSONObject("matrix_config")));
        server.route("/link/baidu", request -> link(data.getJSONObject("links").getString(request.param("place"))));
        server.route("/link/58", request -> link(data.getJSONObject("links").getString("58")));
    }

    private static JSONObject link(String url) {
        if (url == null) {
            return answer(NOT_FOUND, null);
        }
        JSONObject link = new JSONObject();
        link.put("url", url);
        return answer(OK, link);
    }

    static JSONObject answer(int code, Object result) {
        JSONObject answer = new JSONObject();
        answer.put("result_code", code);
        answer.put("result", result);
        return answer;
    }
}
