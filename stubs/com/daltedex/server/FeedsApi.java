package com.daltedex.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the backend replacement: the news feed endpoints, answered from
 * stubs/data/feeds.json. /feeds/news gives a list session (param s) the next page of its channel
 * (fch) and source, from where its last page ended, so that each refresh brings other news; a
 * channel or source without news answers an empty list. /feeds/page is the web page of one news
 * item (param id), or else of the news list; /feeds/ad/track takes the ad tracking calls.
 */
class FeedsApi {

    private static final Map<String, Integer> sNextIndex = new ConcurrentHashMap<>();

    static void register(BackendServer server) {
        final JSONObject data = BackendServer.data("feeds");
        server.route("/feeds/news", request -> {
            JSONArray news = news(data, request.param("fch"), request.param("source"));
            JSONArray page = new JSONArray();
            String session = request.param("s") + "/" + request.param("fch") + "/" + request.param("source");
            int start = sNextIndex.getOrDefault(session, 0);
            for (int i = 0; i < Math.min(data.getIntValue("page_size"), news.size()); i++) {
                JSONObject item = (JSONObject) news.getJSONObject((start + i) % news.size()).clone();
                item.put("url", "http://127.0.0.1:" + BackendServer.PORT + "/feeds/page?id=" + item.remove("id")
                        + "&detail=1");
                page.add(item);
            }
            sNextIndex.put(session, news.isEmpty() ? 0 : (start + page.size()) % news.size());
            return ConfigApi.answer(ConfigApi.OK, page);
        });
        server.route("/feeds/page", request -> {
            StringBuilder html = new StringBuilder("<html><body>");
            for (Object o : news(data, "3", "touchpal")) {
                JSONObject item = (JSONObject) o;
                if (item.getString("id").equals(request.param("id"))) {
                    return html.append("<h2>").append(item.getString("title")).append("</h2><p>")
                            .append(item.getString("text")).append("</p></body></html>").toString();
                }
                if (request.param("id") == null) {
                    html.append("<p><a href=\"/feeds/page?id=").append(item.getString("id")).append("&detail=1\">")
                            .append(item.getString("title")).append("</a></p>");
                }
            }
            return html.append("</body></html>").toString();
        });
        server.route("/feeds/ad/track", request -> {
            System.out.println("FeedsApi: ad " + request.param("event") + " tu=" + request.param("tu"));
            return ConfigApi.answer(ConfigApi.OK, null);
        });
    }

    private static JSONArray news(JSONObject data, String fch, String source) {
        JSONObject channel = data.getJSONObject("channels").getJSONObject(String.valueOf(fch));
        JSONArray news = channel == null ? null : channel.getJSONArray(String.valueOf(source));
        return news == null ? new JSONArray() : news;
    }
}
