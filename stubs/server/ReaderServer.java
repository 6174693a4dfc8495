// Stand-in for the app's server (not available): a small HTTP server on the JDK's com.sun.net.httpserver,
// bound to 127.0.0.1 only, answering every call of api.ApiClient / api.UrlBuilder (and the user centre)
// with real logic over the data of seed.json: lists and paging, search, details and chapters, encoded
// chapter content, comments and replies, cloud shelf, follows, balances and purchases. Payments answer unpaid.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start: {@code java -cp target/classes server.ReaderServer [port] [seed.json]} (port 0 = a free port);
 * tests call {@link #start(int)} and set the system property reader.api.base to {@link #baseUrl()}.
 * Addresses: /app/index.php?c=&lt;controller&gt;&amp;a=&lt;action&gt;[&amp;v=&lt;version&gt;] plus /app/user/level/&lt;passid&gt;.
 * Params come from the query, a form body and the field "param" (Base64 of a JSON object).
 */
public class ReaderServer {

    private static ReaderServer sInstance;

    private final HttpServer http;
    private final ExecutorService executor;
    /** The data and endpoints; replaced by a fresh copy of the seed on each start(). */
    volatile Api api;

    private ReaderServer(int port, Map<String, Object> seed) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(seed);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "reader-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", new Dispatcher());
        http.start();
        api.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
    }

    /**
     * Starts the server on port (0 = free loopback port) and returns the bound port. A server already
     * running keeps its port and starts over from the seed data (each test begins from the seed).
     */
    public static synchronized int start(int port) throws IOException {
        if (sInstance == null) {
            sInstance = new ReaderServer(port, loadSeed(null));
        } else {
            Api fresh = new Api(loadSeed(null));
            fresh.baseUrl = sInstance.api.baseUrl;
            sInstance.api = fresh;
        }
        return sInstance.http.getAddress().getPort();
    }

    /** Stops the server started by start(). */
    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.http.stop(0);
            sInstance.executor.shutdownNow();
            sInstance = null;
        }
    }

    /** The app's base address for the started server: http://127.0.0.1:&lt;port&gt;/app/ */
    public static synchronized String baseUrl() {
        return sInstance == null ? null : sInstance.api.baseUrl;
    }

    /** The last SMS code the started server sent to phone (the stand-in has no SMS gateway), or null. */
    public static synchronized String lastSmsCode(String phone) {
        return sInstance == null ? null : sInstance.api.smsCodes.get(phone);
    }

    /** The image code the started server drew for a token (what a user reads off the image), or null. */
    public static synchronized String captchaCode(String token) {
        return sInstance == null ? null : sInstance.api.captchas.get(token);
    }

    /** The tag scores the started server holds for a user ("tag,score;..."), or null. */
    public static synchronized String tagScores(long passid) {
        return sInstance == null ? null : sInstance.api.tagScores.get(passid);
    }

    /** Encodes chapter text the way the server sends it: Base64 of the gzip-compressed UTF-8 text. */
    public static String encodeContent(String text) {
        return Api.encodeContent(text);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Map<String, Object> seed = loadSeed(args.length > 1 ? args[1] : null);
        ReaderServer server = new ReaderServer(port, seed);
        sInstance = server;
        System.out.println("ReaderServer listening on " + server.api.baseUrl);
        System.out.println("Run the app with -Dreader.api.base=" + server.api.baseUrl);
        Thread.currentThread().join();
    }

    /** seed.json from the given path, the classpath (server/seed.json) or stubs/server/seed.json. */
    static Map<String, Object> loadSeed(String path) throws IOException {
        String text = null;
        if (path != null) {
            text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        }
        if (text == null) {
            InputStream in = ReaderServer.class.getResourceAsStream("/server/seed.json");
            if (in != null) {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            }
        }
        if (text == null) {
            File[] candidates = {
                    new File("stubs/server/seed.json"),
                    new File(System.getProperty("user.dir"), "../stubs/server/seed.json"),
                    codeSourceRelative("../../stubs/server/seed.json")
            };
            for (File f : candidates) {
                if (f != null && f.isFile()) {
                    text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    break;
                }
            }
        }
        if (text == null) {
            throw new IOException("seed.json not found");
        }
        return Json.map(Json.parse(text));
    }

    private static File codeSourceRelative(String rel) {
        try {
            File base = new File(ReaderServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new File(base, rel);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** One request: its params (query, form body, decoded "param" JSON) and headers. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int getInt(String name, int def) {
            try {
                String v = get(name).trim();
                return v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer: status code, content type, body. */
    static final class Res {
        final int code;
        final String type;
        final byte[] body;

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Res json(Object value) {
            return new Res(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + Api.esc(title) + "</title></head>"
                    + "<body><h3>" + Api.esc(title) + "</h3>" + body + "</body></html>";
            return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Res bytes(String type, byte[] body) {
            return new Res(200, type, body);
        }

        static Res notFound(String what) {
            return new Res(404, "application/json; charset=utf-8",
                    Json.write(Json.obj("status", 404, "message", "not found: " + what)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private final class Dispatcher implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            Res res;
            try {
                Req req = parse(ex);
                Api current = api;
                synchronized (current) {
                    res = current.handle(req);
                }
                if (Boolean.getBoolean("reader.server.log")) {
                    System.out.println("[ReaderServer] " + req.method + " " + ex.getRequestURI() + " -> " + res.code);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = new Res(500, "application/json; charset=utf-8",
                        Json.write(Json.obj("status", 500, "message", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
            if (res.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(res.body);
                out.close();
            }
            ex.close();
        }

        private Req parse(HttpExchange ex) throws IOException {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            addQuery(req, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) {
                addQuery(req, new String(body, StandardCharsets.UTF_8));
            }
            String param = req.params.get("param");
            if (param != null && !param.isEmpty()) {
                try {
                    String json = new String(Base64.getMimeDecoder().decode(param), StandardCharsets.UTF_8);
                    for (Map.Entry<String, Object> e : Json.map(Json.parse(json)).entrySet()) {
                        req.params.put(e.getKey(), Json.str(e.getValue()));
                    }
                } catch (RuntimeException e) {
                    // not a Base64 JSON object: the field stays a plain param
                }
            }
            return req;
        }

        private void addQuery(Req req, String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                    v = URLDecoder.decode(v, StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    // keep the raw text
                }
                // the first value wins (an address's own c/a before any appended copy)
                if (!req.params.containsKey(k) || req.params.get(k).isEmpty()) {
                    req.params.put(k, v);
                }
            }
        }
    }
}
