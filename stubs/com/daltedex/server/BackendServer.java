package com.daltedex.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 at the
 * port of the app's setting {@code server_base_url}. Each area's API class registers its endpoints
 * and works out each answer from the request and its own data file under stubs/data/. Answers are
 * JSON, or the bytes of a served file.
 */
public class BackendServer {

    public static final int PORT = 18080;

    /** Works out the answer to one request: a JSON-able object, or byte[] for a file. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: its path, its query and form parameters, its body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> params = new HashMap<>();

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
            parse(query);
            if (body != null && !body.startsWith("{")) {
                parse(body);
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (IOException ignored) {
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The body as a JSON object, empty when it is not one. */
        public JSONObject json() {
            return body != null && body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        }
    }

    private static BackendServer sServer;

    private final Map<String, Handler> mRoutes = new ConcurrentHashMap<>();
    private HttpServer mHttp;

    /** Starts the server once; a server already listening on the port is kept. */
    public static synchronized BackendServer start() {
        if (sServer == null) {
            sServer = new BackendServer();
            CallerApi.register(sServer);
            RewardApi.register(sServer);
            ConfigApi.register(sServer);
            LockScreenApi.register(sServer);
            FeedsApi.register(sServer);
            try {
                sServer.mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                sServer.mHttp.createContext("/", sServer::serve);
                sServer.mHttp.start();
            } catch (BindException e) {
                System.out.println("BackendServer: port " + PORT + " already served");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** Serves the path with the handler; returns the handler it replaces, if any. */
    public Handler route(String path, Handler handler) {
        return mRoutes.put(path, handler);
    }

    /** Reads stubs/data/NAME.json, the data file of one area. */
    public static JSONObject data(String name) {
        try {
            return JSON.parseObject(new String(Files.readAllBytes(dataFile(name + ".json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A file under stubs/data/, found from the working directory or its parents. */
    public static File dataFile(String name) {
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/data/" + name);
            if (f.exists()) {
                return f;
            }
        }
        throw new IllegalStateException("no stubs/data/" + name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Handler handler = mRoutes.get(path);
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (handler == null) {
                code = 404;
                out = ("{\"error\":\"no endpoint " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            } else {
                Object answer = handler.handle(new Request(exchange.getRequestMethod(), path,
                        exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody())));
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    type = "application/octet-stream";
                } else {
                    out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }
}
