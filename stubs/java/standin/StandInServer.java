/*
 * Stand-in for every server the SDK talks to: XL's API ("?method=mobile.X" and its paths), the
 * event log, the translate URLs and the coresdk portal. One plain HTTP server on 127.0.0.1; each
 * area registers its routes (LogRoutes, PortalRoutes, XlRoutes, PageRoutes, VendorRoutes) and
 * keeps its state in memory. A payment stays unpaid unless a test's own call marks it paid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final int PORT = 18780;
    public static final String BASE = "http://127.0.0.1:" + PORT;

    public interface Handler {
        Response handle(Request req) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Form fields, or the top-level fields of a JSON body. */
        public final Map<String, String> fields;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> fields,
                Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.fields = fields;
            this.headers = headers;
            this.body = body;
        }

        /** A query parameter, else a body field, else "". */
        public String param(String key) {
            String v = query.get(key);
            if (v == null) v = fields.get(key);
            return v == null ? "" : v;
        }

        public String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }
    }

    public static final class Response {
        final int status;
        final String type;
        final String body;
        final String location;

        Response(int status, String type, String body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        public static Response json(Object json) {
            return new Response(200, "application/json; charset=utf-8", String.valueOf(json), null);
        }

        public static Response html(String html) {
            return new Response(200, "text/html; charset=utf-8", html, null);
        }

        public static Response text(String text) {
            return new Response(200, "text/plain; charset=utf-8", text, null);
        }

        public static Response redirect(String url) {
            return new Response(302, "text/plain; charset=utf-8", "", url);
        }

        public static Response status(int status, String body) {
            return new Response(status, "text/plain; charset=utf-8", body, null);
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Map<String, Handler> methods = new HashMap<>();
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<>());
    private static final Set<String> delivered = Collections.synchronizedSet(new HashSet<>());
    private static HttpServer server;

    private StandInServer() {
    }

    /** Serves a path, e.g. "/log". */
    public static void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Serves XL's "?method=NAME" requests, e.g. "mobile.fold". */
    public static void method(String name, Handler h) {
        methods.put(name, h);
    }

    /** A test's own call: the order, purchase or payment with this key counts as paid. */
    public static void markPaid(String key) {
        paid.add(key);
    }

    public static boolean isPaid(String key) {
        return paid.contains(key);
    }

    /** True the first time a paid order is delivered; asked again, the order is already completed. */
    static boolean deliverOnce(String key) {
        return delivered.add(key);
    }

    /** Starts the server once; later calls return at once. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: port " + PORT, e);
        }
        LogRoutes.register();
        PortalRoutes.register();
        XlRoutes.register();
        PageRoutes.register();
        VendorRoutes.register();
        server.createContext("/", StandInServer::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void serve(HttpExchange ex) throws IOException {
        Response res;
        try {
            Request req = read(ex);
            String m = req.query.get("method");
            Handler h = m != null && methods.containsKey(m) ? methods.get(m) : routes.get(req.path);
            res = h == null ? Response.status(404, "no route " + req.path) : h.handle(req);
        } catch (Exception e) {
            res = Response.status(500, String.valueOf(e));
        }
        byte[] out = res.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.location != null) ex.getResponseHeaders().set("Location", res.location);
        ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private static Request read(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String body = buf.toString(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        Map<String, String> fields = new LinkedHashMap<>();
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    fields.put(k, json.optString(k));
                }
            } catch (Exception ignored) {
                // not JSON after all: no fields
            }
        } else {
            fields = parseQuery(body);
        }
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                parseQuery(ex.getRequestURI().getRawQuery()), fields, headers, body);
    }

    /** Decodes "a=1&b=2" (URL-encoded) into its pairs; the first of a repeated key wins. */
    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                k = URLDecoder.decode(k, "UTF-8");
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) {
                // keep the raw text
            }
            map.putIfAbsent(k, v);
        }
        return map;
    }
}
