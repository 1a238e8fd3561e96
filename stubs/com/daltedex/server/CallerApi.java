package com.daltedex.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;

/**
 * Part of the backend replacement: the caller-show home's endpoints.
 * The caller-show home's categories, each category's shows and the skin app's download come from
 * stubs/data/caller.json; a request without a token answers 4001, an unknown category 4004.
 */
class CallerApi {

    static final int OK = 2000;
    static final int NO_TOKEN = 4001;
    static final int NOT_FOUND = 4004;

    static void register(BackendServer server) {
        final JSONObject data = BackendServer.data("caller");
        server.route("/callershow/categories", request -> {
            if (noToken(request)) {
                return answer(NO_TOKEN, null);
            }
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("categories")) {
                JSONObject category = (JSONObject) o;
                JSONObject item = new JSONObject();
                item.put("catId", category.getIntValue("catId"));
                item.put("catName", category.getString("catName"));
                list.add(item);
            }
            return answer(OK, new JSONObject().fluentPut("list", list));
        });
        server.route("/callershow/shows", request -> {
            if (noToken(request)) {
                return answer(NO_TOKEN, null);
            }
            for (Object o : data.getJSONArray("categories")) {
                JSONObject category = (JSONObject) o;
                if (String.valueOf(category.getIntValue("catId")).equals(request.param("cat_id"))) {
                    JSONArray list = new JSONArray();
                    JSONArray titles = category.getJSONArray("shows");
                    for (int i = 0; i < titles.size(); i++) {
                        list.add(new JSONObject().fluentPut("showId", category.getIntValue("catId") * 100 + i)
                                .fluentPut("title", titles.getString(i)));
                    }
                    return answer(OK, new JSONObject().fluentPut("list", list));
                }
            }
            return answer(NOT_FOUND, null);
        });
        server.route("/callershow/skin_app", request -> noToken(request) ? answer(NO_TOKEN, null)
                : answer(OK, new JSONObject().fluentPut("downloadUrl",
                "http://127.0.0.1:" + BackendServer.PORT + "/callershow/" + data.getString("skin_app"))));
        server.route("/callershow/" + data.getString("skin_app"),
                request -> Files.readAllBytes(BackendServer.dataFile(data.getString("skin_app")).toPath()));
    }

    private static boolean noToken(BackendServer.Request request) {
        return request.param("token") == null || request.param("token").isEmpty();
    }

    static JSONObject answer(int code, Object result) {
        return new JSONObject().fluentPut("resultCode", code).fluentPut("result", result);
    }
}
