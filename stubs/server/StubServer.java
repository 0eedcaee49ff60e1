// The stand-in back-end server. It stands in for the product's web services (the main service,
// the OBS service and their file downloads, the e-book service), which can't be had here. JDK only; state in memory,
// seeded at start (Store); every answer is computed from the store and the request.
// Start it with stubs/server/run; it listens on 127.0.0.1 only.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One call: its operation (the last path segment), form and query fields, and the caller's session. */
    static final class Req {
        String op;
        String path;
        Map<String, String> form = new HashMap<>();
        String session;
        byte[] raw;

        String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    interface Handler {
        /** A Map or List is sent as JSON; a Store.FileBody as its bytes; an Integer as that HTTP status. */
        Object handle(Req req) throws Exception;
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Store STORE = new Store();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BookApi.port = port;
        AccountApi.register();
        CourseApi.register();
        SocialApi.register();
        ForumApi.register(port);
        MeApi.register();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("stand-in server listening on 127.0.0.1:" + port);
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.path = ex.getRequestURI().getPath();
            req.op = req.path.substring(req.path.lastIndexOf('/') + 1);
            parseForm(ex.getRequestURI().getRawQuery(), req.form);
            req.raw = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.raw, StandardCharsets.UTF_8), req.form);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equalsIgnoreCase("sessionid")) {
                        req.session = kv[1];
                    }
                }
            }
            Object result;
            if (req.path.startsWith("/files/")) {
                result = STORE.files.get(req.op);
            } else {
                Handler h = req.path.startsWith("/book/") ? BookApi::handle : ROUTES.get(req.op);
                if (h == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", ("no such call: " + req.op).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                synchronized (STORE) {
                    result = h.handle(req);
                }
            }
            if (result == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof Integer) {
                send(ex, (Integer) result, "text/plain; charset=UTF-8", ("HTTP " + result).getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof Store.FileBody) {
                Store.FileBody f = (Store.FileBody) result;
                send(ex, 200, f.type, f.bytes);
            } else {
                if (result instanceof Map && ((Map<?, ?>) result).containsKey(SET_SESSION)) {
                    Object session = ((Map<?, ?>) result).remove(SET_SESSION);
                    ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
                }
                send(ex, 200, "application/json; charset=UTF-8", Json.write(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Put under this key, a value becomes the caller's session cookie instead of a JSON field. */
    static final String SET_SESSION = "\u0000session";

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) { // the app's update dialog asks a file's size first
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The main service's envelope. */
    static Map<String, Object> main(String dataKey, Object data, int total) {
        return Json.obj("isSuccess", true, "Code", "0", "Message", "", "totalRecords", total, dataKey, data);
    }

    static Map<String, Object> mainFail(String message) {
        return Json.obj("isSuccess", false, "Code", "1", "Message", message, "totalRecords", 0);
    }

    /** The OBS service's envelope. */
    static Map<String, Object> obs(Object payload) {
        return Json.obj("success", true, "error", "", "message", "", "payload", payload);
    }

    static Map<String, Object> obsFail(String message) {
        return Json.obj("success", false, "error", "1", "message", message, "payload", Json.obj());
    }

    /** Items from..from+size of a list (pageNo counted from 1). */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return all.subList(Math.min(from, all.size()), Math.min(from + Math.max(pageSize, 0), all.size()));
    }
}
