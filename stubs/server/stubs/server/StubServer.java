// Stand-in for the app's API servers (api.*.example, see stubs/hosts): a small working server on loopback
// ports 80 (HTTP) and 443 (HTTPS) answering the app's endpoints from an in-memory store seeded from stubs/data/.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server: one dispatcher that routes by path (or by "host/path" where two hosts share a path with different
 * meanings) to the handlers registered by {@link SysApi}, {@link ContentApi}, {@link UserApi}, {@link AccountApi}
 * and {@link TopicApi}.
 * A handler returns the {@code data} of the envelope {"code":"0","msg":...,"data":...} that both the Volley
 * callers (DataBean) and the Retrofit callers (BaseBean) read; it throws {@link Fail} for an error code.
 * Besides the API, any {@code /img/...} path answers a small generated PNG, {@code /static/...} serves the
 * files under {@code stubs/data/static/} and {@code /upload/...} the files that the app uploaded; a path with no
 * endpoint whose {@code static/PATH.html} exists answers that page (the web pages the app opens, e.g.
 * {@code /app/task/sign}).
 * <p>
 * Start: {@link #start()} (in-process, e.g. from a test) or {@code main}. System properties: {@code stub.keystore}
 * (PKCS12, password {@code changeit}, default {@code target/stub-tls/server.p12}) and {@code stub.data}
 * (default {@code stubs/data}).
 */
public final class StubServer {

    /** A handler of one endpoint: returns the envelope's data (a JsonElement, any object, or null). */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** An error answer: the envelope's code and msg, and the data that some errors carry. */
    public static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;
        final transient Object data;

        public Fail(String code, String msg) {
            this(code, msg, null);
        }

        public Fail(String code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** JVM-wide mark (a system property) that a copy of this server is listening. */
    private static final String RUNNING = "stubs.server.running";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Store store;

    static {
        SysApi.register();
        ContentApi.register();
        UserApi.register();
        AccountApi.register();
        ReadingApi.register();
        TopicApi.register();
        VideoApi.register();
        CommentApi.register();
        ArmyApi.register();
        GameApi.register();
        TaskApi.register();
        ShareAdApi.register();
        HomeApi.register();
        ProfileApi.register();
    }

    private StubServer() {
    }

    /** Registers an endpoint: {@code "/news/newsList"}, or {@code "api.x.example/path"} for one host only. */
    static void on(String route, Handler handler) {
        ROUTES.put(route, handler);
    }

    /**
     * Starts listening on 127.0.0.1:80 and :443 with a fresh store; does nothing when already running in this JVM
     * (also when started by another copy of this class, as each Robolectric sandbox loads its own).
     */
    public static synchronized void start() throws IOException {
        if (http != null || System.getProperty(RUNNING) != null) {
            return;
        }
        Store data = new Store(Path.of(System.getProperty("stub.data", "stubs/data")));
        SSLContext ssl = sslContext();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer plain = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        HttpsServer tls;
        try {
            tls = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        } catch (IOException e) {
            plain.stop(0);
            throw e;
        }
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        store = data;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer s : new HttpServer[]{plain, tls}) {
            s.createContext("/", StubServer::serve);
            s.setExecutor(pool);
            s.start();
        }
        http = plain;
        https = tls;
        System.setProperty(RUNNING, "true");
    }

    /** Stops both listeners (those this copy started); the next {@link #start()} begins again from the seed data. */
    public static synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
        store = null;
        System.clearProperty(RUNNING);
    }

    /** The store of the running server: tests look at what a test changed in it, and at the SMS codes it sent. */
    public static Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in listening on 127.0.0.1:80 and :443 (" + ROUTES.size() + " endpoints)");
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stub.keystore", "target/stub-tls/server.p12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw new IOException("stub server: cannot read key store " + path + " (set -Dstub.keystore)", e);
        } catch (Exception e) {
            throw new IOException("stub server: bad key store " + path, e);
        }
    }

    // ------------------------------------------------------------------ dispatch

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Req q = new Req(ex, store);
            Path page = ROUTES.containsKey(q.path) ? null : store.staticFile(q.path.substring(1) + ".html");
            if (q.path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(q.path));
            } else if (q.path.startsWith("/upload/") && store.file(q.path) != null) {
                send(ex, 200, "application/octet-stream", store.file(q.path));
            } else if (q.path.startsWith("/static/")) {
                Path file = store.staticFile(q.path.substring("/static/".length()));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(file));
                }
            } else if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
            } else {
                Handler h = ROUTES.get(q.host + q.path);
                if (h == null) {
                    h = ROUTES.get(q.path);
                }
                if (h == null) {
                    System.err.println("stub server: no endpoint " + q.host + q.path + " " + q.params);
                    sendJson(ex, 404, envelope("404", "no such endpoint: " + q.path, null));
                    return;
                }
                JsonObject answer;
                try {
                    Object data;
                    synchronized (store) {
                        AccountApi.checkToken(q);
                        data = h.handle(q);
                    }
                    answer = envelope("0", "success", data);
                } catch (Fail f) {
                    answer = envelope(f.code, f.getMessage(), f.data);
                }
                sendJson(ex, 200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope("500", "server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(String code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return o;
    }

    /** Writes JSON with every non-ASCII character escaped, so the answer reads the same in any default charset. */
    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        String json = GSON.toJson(body);
        StringBuilder sb = new StringBuilder(json.length() + 64);
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        send(ex, status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 16x16 PNG of one colour taken from the path, so that different images look different. */
    static byte[] png(String path) throws IOException {
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0}; // 8-bit RGB
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ request

    /** One request: host, path, headers and the parameters of its query string and form body. */
    public static final class Req {
        public final String host;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        /** The file parts of a multipart body: field name to {file name, bytes}. */
        public final Map<String, Object[]> files = new HashMap<>();
        public final Store store;
        private final HttpExchange ex;

        Req(HttpExchange ex, Store store) throws IOException {
            this.ex = ex;
            this.store = store;
            String h = ex.getRequestHeaders().getFirst("Host");
            this.host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            this.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                multipart(type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), body);
            }
        }

        /** Splits a multipart/form-data body: text parts become parameters, parts with a file name files. */
        private void multipart(String boundary, byte[] body) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) {
                    continue;
                }
                String headers = part.substring(0, head);
                String content = part.substring(head + 4).replaceFirst("\r\n$", "");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                if (file.find()) {
                    files.put(name.group(1), new Object[]{file.group(1), content.getBytes(StandardCharsets.ISO_8859_1)});
                } else {
                    params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** A parameter, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** A number parameter, {@code def} when absent or not a number. */
        public int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The header of that name, "" when absent. */
        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** The user the request speaks for (parameter or header "uid"), "" for a visitor ("0" or none). */
        public String uid() {
            String uid = p("uid");
            if (uid.isEmpty()) {
                uid = header("uid");
            }
            return "0".equals(uid) ? "" : uid;
        }
    }
}
