// Part of the stand-in for the shop server. The real server is outside this project and not
// available, so this small in-process HTTP server answers the app's api/Sync... calls from the
// in-memory data of stubs/shop-data.json, and serves /Images/... and /About.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zallenix.eshopapp.WebService.ClassResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShopServer {

    /** One API endpoint: gets the parsed JSON request body, returns the reply (written with Gson). */
    public interface Endpoint {
        Object handle(JsonObject body) throws Exception;
    }

    /** Same defaults as the app's Gson (no serializeNulls); HTML is not escaped, for readable replies. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Path images;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();
    private final ExecutorService pool;
    private final HttpServer http;

    private ShopServer(int port) throws IOException {
        store = Store.load(Paths.get(System.getProperty("shop.data", "stubs/shop-data.json")));
        images = Paths.get(System.getProperty("shop.images", "stubs/images")).toAbsolutePath().normalize();

        // One line per area.
        CatalogApi.register(this);
        AccountApi.register(this);
        ProfileApi.register(this);
        FactorApi.register(this);
        OrderApi.register(this);
        NoticeApi.register(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with a fresh copy of the data file. */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Registers a POST endpoint; the path is matched without the leading "/" and ignoring case. */
    public void on(String path, Endpoint handler) {
        routes.put(key(path), handler);
    }

    /**
     * Until cleared, the path fails as a server or network can: an HTTP error status (e.g. 500),
     * or 0 for a connection dropped without a reply. A status below 0 clears it.
     */
    public void fail(String path, int status) {
        if (status < 0) failing.remove(key(path));
        else failing.put(key(path), status);
    }

    /** One GET page: gets the path (without the leading "/") and the raw query, returns HTML. */
    public interface Page {
        String html(String path, String query) throws Exception;
    }

    /** Registers a GET page for the path's first segment (ignoring case); it runs under the store's lock. */
    public void page(String firstSegment, Page page) {
        pages.put(key(firstSegment), page);
    }

    /** A plain {Result, Message} reply (the app's ClassResult). */
    public static ClassResult result(boolean ok, String message) {
        ClassResult r = new ClassResult();
        r.Result = ok;
        r.Message = message;
        return r;
    }

    // ---------------------------------------------------------------- HTTP

    private static String key(String path) {
        // Doubled slashes are collapsed. (A target that starts with "//", such as the app's
        // BaseURL + "/About", is refused with 400 by the JDK's HttpServer before it gets here.)
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) p = p.substring(1);
        return p.toLowerCase(Locale.ROOT);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = key(ex.getRequestURI().getPath());
            String method = ex.getRequestMethod();
            Integer status = failing.get(path);
            if (status != null) {
                if (status > 0) send(ex, status, "text/plain; charset=utf-8", bytes("failed: " + path));
                return;                                    // 0: closed below with no reply
            }
            if ("POST".equals(method)) {
                byte[] json = post(path, readAll(ex.getRequestBody())).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", json);
            } else if ("GET".equals(method)) {
                get(ex, path);
            } else {
                send(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed"));
            }
        } catch (IOException e) {
            // the app went away before the reply was written (a screen closed, a test ended)
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** Always some JSON: the handler's reply, or {Result:false, Message} for any failure. */
    private String post(String path, byte[] raw) {
        Endpoint h = routes.get(path);
        if (h == null) return GSON.toJson(result(false, "unknown path: " + path));
        try {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            synchronized (store) {
                Object reply = h.handle(body == null ? new JsonObject() : body);
                if (reply == null) return GSON.toJson(result(false, "no reply from " + path));
                return GSON.toJson(reply);                 // still under the lock: replies may hold live data
            }
        } catch (Exception e) {
            System.err.println("shop server: " + path + ": " + e);
            return GSON.toJson(result(false, path + ": " + e));
        }
    }

    private void get(HttpExchange ex, String path) throws IOException {
        if (path.equals("about")) {
            send(ex, 200, "text/html; charset=utf-8", bytes(aboutPage()));
        } else if (path.startsWith("images/")) {
            String rest = ex.getRequestURI().getPath().replaceAll("/+", "/").substring("/Images/".length());
            Path file = images.resolve(rest).normalize();
            if (file.startsWith(images) && Files.isRegularFile(file)) {
                send(ex, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", bytes("no such image: " + rest));
            }
        } else if (pages.containsKey(path.split("/")[0])) {
            String html;
            synchronized (store) {
                try {
                    html = pages.get(path.split("/")[0]).html(path, ex.getRequestURI().getRawQuery());
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            send(ex, 200, "text/html; charset=utf-8", bytes(html));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found: " + path));
        }
    }

    private static final String ABOUT =
            "<!DOCTYPE html>\n<html lang=\"fa\" dir=\"rtl\">\n<head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<title>درباره {name}</title></head>\n<body style=\"font-family:sans-serif\">\n"
            + "<h1>{name}</h1>\n<p>نشانی: {address}</p>\n"
            + "<p>تلفن: <a href=\"tel:{phone}\">{phone}</a></p>\n</body>\n</html>\n";

    private String aboutPage() {
        synchronized (store) {
            JsonObject shop = store.obj("shop");
            String page = ABOUT;
            for (String k : new String[]{"name", "address", "phone"}) {
                String v = shop.has(k) ? shop.get(k).getAsString() : "";
                page = page.replace("{" + k + "}", escapeHtml(v));
            }
            return page;
        }
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".svg")) return "image/svg+xml";
        return "application/octet-stream";
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
