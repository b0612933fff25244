// Part of the backend stand-in (stubs/server): the HTTP server, its route table and the answer envelope.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's backend hosts from in-memory {@link State}. The app reaches it as its HTTP proxy
 * (http.proxyHost/http.proxyPort), so requests carry absolute URIs and are routed by host and path.
 */
public class StandInServer {
    public static final String API_HOST = "api.service.example";
    public static final String IMG_HOST = "img.service.example";
    /** The payment host (requests the app marks "url_name: pay"). */
    public static final String PAY_HOST = "pay.service.example";
    /** Base of the image URLs the server hands out; an uploaded picture's path answers it, every other the placeholder. */
    public static final String IMG_URL = "http://" + IMG_HOST;
    /** Directory of the default seed and the placeholder image, relative to the working directory. */
    public static final String DIR = System.getProperty("standin.dir", "stubs/server");

    /** An endpoint: computes the answer's data (null for none) from the request and the state. */
    public interface Handler {
        Object handle(Req r) throws Req.Fail;
    }

    /** A success answer with its own message (the app shows it), e.g. "绑定成功". */
    public static final class Reply {
        final String message;
        final Object data;

        public Reply(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /** An answer sent as it is, without the envelope (e.g. the resource version's top-level setData). */
    public static final class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, String> methods = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final State state;
    private final byte[] placeholder;
    private HttpServer http;
    private ExecutorService pool;

    private StandInServer(State state) throws IOException {
        this.state = state;
        placeholder = Files.readAllBytes(Paths.get(DIR, "img", "placeholder.png"));
        AppArea.register(this);
        RoomArea.register(this);
        SocialArea.register(this);
        LoginArea.register(this);
        HallArea.register(this);
        DynamicArea.register(this);
        MsgArea.register(this);
        MineArea.register(this);
        StoreArea.register(this);
        ResourceArea.register(this);
        PayArea.register(this);
        LiveRoomArea.register(this);
        GiftArea.register(this);
        RoomPartsArea.register(this);
    }

    /** Starts on 127.0.0.1:port (0 picks a free port), seeded from seedPath (null: -Dstandin.seed or the default seed). */
    public static StandInServer start(int port, String seedPath) throws IOException {
        if (seedPath == null) seedPath = System.getProperty("standin.seed", DIR + "/seed.json");
        StandInServer s = new StandInServer(State.load(seedPath));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        log("listening on 127.0.0.1:" + s.port() + ", seed " + seedPath);
        return s;
    }

    /**
     * The https side: a proxy port (https.proxyHost/https.proxyPort) whose CONNECT tunnels end TLS
     * with the key in the PKCS12 key store and reach this server. Answers that port.
     */
    public int startTls(String keyStore, char[] password) throws Exception {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        try (java.io.InputStream in = Files.newInputStream(Paths.get(keyStore))) {
            ks.load(in, password);
        }
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return TlsTunnel.start(ctx, port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public State state() {
        return state;
    }

    public void get(String path, Handler h) {
        route("GET", path, h);
    }

    public void post(String path, Handler h) {
        route("POST", path, h);
    }

    private void route(String method, String path, Handler h) {
        route(method, API_HOST, path, h);
    }

    /** A route on another host than the API's (e.g. a cloud store's upload address). */
    public void route(String method, String host, String path, Handler h) {
        methods.put(host + path, method);
        routes.put(host + path, h);
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    /** A JSON object from key, value, key, value, ... */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Page `page` (from 0) of `size` items. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, state);
            String host = r.host.equals("127.0.0.1") || r.host.equals("localhost") ? API_HOST : r.host;
            if ((host.equals(IMG_HOST) || host.equals(ResourceArea.FILE_HOST)) && r.method.equals("GET")) {
                log(r.method + " " + r.uri + " -> image");
                byte[] uploaded = state.images.get(r.path);
                send(ex, 200, uploaded != null ? "image/jpeg" : "image/png", uploaded != null ? uploaded : placeholder);
                return;
            }
            Handler h = routes.get(host + r.path);
            JsonObject env;
            int status = 200;
            if (h == null) {
                status = 404;
                env = envelope(404, "接口不存在 " + r.path, null);
            } else if (!methods.get(host + r.path).equals(r.method)) {
                status = 405;
                env = envelope(405, "请求方式错误 " + r.method, null);
            } else {
                try {
                    synchronized (state) {
                        Object out = h.handle(r);
                        env = out instanceof Reply ? envelope(200, ((Reply) out).message, ((Reply) out).data)
                                : out instanceof Raw ? GSON.toJsonTree(((Raw) out).body).getAsJsonObject()
                                : envelope(200, "操作成功", out);
                    }
                } catch (Req.Fail f) {
                    env = envelope(f.code, f.getMessage(), f.data);
                }
            }
            log(r.method + " " + r.uri + " -> " + env.get("code"));
            // Answers the app reads are HTTP 200 (Retrofit converts only those); 404/405 mark unknown routes.
            send(ex, status, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(envelope(500, "服务器错误 " + e, null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The envelope GsonResponseConverter reads: code (200 ok), message and, when there is any, data. */
    private static JsonObject envelope(int code, String message, Object data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        if (data != null) env.add("data", GSON.toJsonTree(data));
        return env;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Manual run: java standin.StandInServer [port (default 8089)] [seed.json]. */
    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : null);
        log("point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }
}
