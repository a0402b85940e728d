// Stand-in for the app's backend (api.clinic.example:8084, files.clinic.example:8285, server.example:8084/8085).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    static final int[] PORTS = {8084, 8285, 8085};
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final List<Pattern> PATTERNS = new ArrayList<>();
    private static final List<Handler> HANDLERS = new ArrayList<>();
    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        reset();
        AccountHandlers.register();
        FileHandlers.register();
        ContentHandlers.register();
        ClinicHandlers.register();
        PatientHandlers.register();
        WorkHandlers.register();

        AtomicInteger n = new AtomicInteger();
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        List<HttpServer> servers = new ArrayList<>();
        try {
            for (int port : PORTS) {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
                s.createContext("/", StubServer::serve);
                s.setExecutor(pool);
                servers.add(s);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot listen", e);
        }
        // the dispatcher threads take the daemon flag of the thread that starts them
        Thread starter = new Thread(() -> {
            for (HttpServer s : servers) {
                s.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    /** Empties the store and seeds it again from the data files (tests start from the seed). */
    public static synchronized void reset() {
        Store store = Store.get();
        store.clear();
        store.load("/data.json");
        store.load("/data-clinic.json");
        store.load("/data-work.json");
    }

    public static void route(String pathRegex, Handler h) {
        synchronized (PATTERNS) {
            PATTERNS.add(Pattern.compile(pathRegex));
            HANDLERS.add(h);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("stub server on 127.0.0.1:8084, 8285, 8085");
        Thread.currentThread().join();
    }

    /** The request target as sent ("//api/x" stays a path), without query, repeated '/' collapsed. */
    static String pathOf(String target) {
        int q = target.indexOf('?');
        if (q >= 0) {
            target = target.substring(0, q);
        }
        int h = target.indexOf('#');
        if (h >= 0) {
            target = target.substring(0, h);
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int s = target.indexOf('/', target.indexOf("://") + 3);
            target = s < 0 ? "/" : target.substring(s);
        }
        target = target.replace("%20", " ").trim();
        return target.replaceAll("/{2,}", "/");
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String target = ex.getRequestURI().toString();
            String path = pathOf(target);
            byte[] raw = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            int q = target.indexOf('?');
            if (q >= 0) {
                parseForm(target.substring(q + 1), form);
            }
            JsonObject body = new JsonObject();
            String lower = type == null ? "" : type.toLowerCase();
            if (lower.startsWith("multipart/")) {
                parseMultipart(raw, type, form, files);
            } else {
                String text = new String(raw, StandardCharsets.UTF_8);
                JsonElement json = parseJson(text);
                if (json != null && json.isJsonObject()) {
                    body = json.getAsJsonObject();
                } else if (lower.contains("x-www-form-urlencoded") || text.contains("=")) {
                    parseForm(text, form);
                }
            }
            Object result = dispatch(path, body, form, files);
            if (result == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Reply reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
            if (reply.body != null) {
                send(ex, reply.status, reply.contentType, reply.body);
                return;
            }
            JsonObject env = new JsonObject();
            env.addProperty("status", reply.status);
            env.addProperty("msg", reply.msg);
            if (reply.object != null) {
                env.add("object", reply.object instanceof JsonElement
                        ? (JsonElement) reply.object : GSON.toJsonTree(reply.object));
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs the first route that matches; null when none does (or the handler answered null). */
    private static Object dispatch(String path, JsonObject body, Map<String, String> form,
                                   Map<String, byte[]> files) {
        Handler h = null;
        Matcher m = null;
        synchronized (PATTERNS) {
            for (int i = 0; i < PATTERNS.size(); i++) {
                Matcher mm = PATTERNS.get(i).matcher(path);
                if (mm.matches()) {
                    h = HANDLERS.get(i);
                    m = mm;
                    break;
                }
            }
        }
        if (h == null) {
            return null;
        }
        Call c = new Call(path, m, body, form, files);
        // one request at a time works on the store
        synchronized (Store.get()) {
            try {
                Object r = h.handle(c);
                return r == null ? Reply.ok(null) : r;
            } catch (Fail f) {
                return Reply.fail(f.status, f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return Reply.fail(500, "服务器错误: " + e);
            }
        }
    }

    private static JsonElement parseJson(String text) {
        String t = text.trim();
        if (!t.startsWith("{") && !t.startsWith("[")) {
            return null;
        }
        try {
            return new JsonParser().parse(t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void parseForm(String text, Map<String, String> form) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                form.put(k, v);
            }
        }
    }

    /** Text parts go to form, file parts to files (their file name to form "<field>.filename"). */
    private static void parseMultipart(byte[] raw, String type, Map<String, String> form,
                                       Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        String boundary;
        if (bm.find()) {
            boundary = bm.group(1);
        } else {
            // no boundary in the header: take it from the body's first line
            String head = new String(raw, 0, Math.min(raw.length, 200), StandardCharsets.ISO_8859_1);
            int eol = head.indexOf("\r\n");
            if (!head.startsWith("--") || eol < 0) {
                return;
            }
            boundary = head.substring(2, eol);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int end = indexOf(raw, delim, start);
            if (end < 0) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd >= 0 && headEnd < end) {
                String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4;
                int to = end - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(raw, from, content, 0, content.length);
                Matcher nm = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"").matcher(head);
                Matcher fm = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                String name = nm.find() ? nm.group(1) : "file";
                if (fm.find()) {
                    files.put(name, content);
                    form.put(name + ".filename", fm.group(1));
                } else {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = end;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
