// Stand-in server (stubs/) for every host the app names; started by the tests and the start command.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app names (none can be reached here): one in-process JDK HttpsServer on
 * 127.0.0.1, port 8443 for the gateway (gateway.example, api.example) and port 443 for push and upgrade
 * (mobile*.example), photo storage (storage.photoservice.example) and upload reports (*reporting.example).
 * State lives in memory, seeded from stubs/data.json; tests read and change it through the static accessors.
 * The JVM reaches it through stubs/hosts (-Djdk.net.hosts.file) and trusts it through stubs/server.jks.
 */
public final class StandInServer {
    static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final String DIR = System.getProperty("standin.dir", "stubs");
    private static final char[] PASS = "changeit".toCharArray();
    private static final String STOP_KEY = "standin.server.stop";
    private static boolean started;

    static JSONObject data;
    static final Map<String, JSONObject> users = new LinkedHashMap<>();
    static final List<JSONObject> tasks = new ArrayList<>();
    static final Map<String, JSONObject> devices = new LinkedHashMap<>();
    static final List<JSONObject> reports = new ArrayList<>();
    static final Map<String, byte[]> files = new LinkedHashMap<>();
    static final Map<String, JSONObject> signs = new HashMap<>();
    static int lastTaskId;

    private StandInServer() {
    }

    /**
     * Binds both ports once (a server that another class loader, e.g. an earlier Robolectric sandbox, bound
     * is stopped first). Its threads are daemons, so it ends with the JVM.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        if (data == null) {
            reset();
        }
        Object previous = System.getProperties().get(STOP_KEY);
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
        final List<HttpsServer> servers = new ArrayList<>();
        final Throwable[] failure = new Throwable[1];
        // The dispatcher threads take their daemon flag from the thread that starts them.
        Thread starter = new Thread(() -> {
            try {
                KeyStore ks = KeyStore.getInstance("JKS");
                try (InputStream in = new FileInputStream(Paths.get(DIR, "server.jks").toFile())) {
                    ks.load(in, PASS);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASS);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                ExecutorService pool = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in");
                    t.setDaemon(true);
                    return t;
                });
                for (int port : new int[]{8443, 443}) {
                    HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
                    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    server.createContext("/", StandInServer::handle);
                    server.setExecutor(pool);
                    server.start();
                    servers.add(server);
                }
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Runnable stop = () -> {
            for (HttpsServer s : servers) {
                s.stop(0);
            }
        };
        if (failure[0] != null) {
            stop.run();
            throw new IllegalStateException("stand-in server did not start", failure[0]);
        }
        System.getProperties().put(STOP_KEY, stop);
        started = true;
    }

    /** Drops all state and seeds it again from data.json. */
    public static synchronized void reset() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR, "data.json")), UTF8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        users.clear();
        tasks.clear();
        devices.clear();
        reports.clear();
        files.clear();
        signs.clear();
        lastTaskId = 0;
        Gateway.numberRules(data.getJSONArray("structure"), 0, 0);
        for (JSONObject rule : Gateway.leaves(data.getJSONArray("structure"))) {
            String sample = rule.getString("placeholder");
            if (sample != null && sample.startsWith(Components.FILES)) {
                files.put(sample, Components.png(0x90A4AE, 320, 240));
            }
        }
        for (Object o : (JSONArray) data.remove("users")) {
            users.put(((JSONObject) o).getString("phone"), (JSONObject) o);
        }
        for (Object o : data.getJSONArray("splash")) {
            JSONObject s = (JSONObject) o;
            files.put(s.getString("ad_url"), Components.png(Integer.parseInt(s.getString("color").substring(1), 16), 360, 640));
        }
        for (Object o : (JSONArray) data.remove("tasks")) {
            JSONObject t = (JSONObject) o;
            for (Object v : t.getJSONObject("values").values()) {
                if (String.valueOf(v).startsWith(Components.FILES) && !files.containsKey(v)) {
                    files.put((String) v, Components.png(0x607D8B, 320, 240));
                }
            }
            Gateway.addTask(users.get(t.getString("phone")), t.getIntValue("status"), t.getJSONObject("values"),
                    t.getJSONObject("refuse"), t.getString("created_time"));
        }
    }

    /** The catalog (settings, companies, structure, cars, provinces, quick-evaluate rows, splash, latest version), live. */
    public static JSONObject data() {
        return data;
    }

    /** Users by phone, live: password, user ids, company id, name and the token of the last login. */
    public static Map<String, JSONObject> users() {
        return users;
    }

    /** Stored tasks of all users, live; each holds owner (user_id), status, values and collection_rules. */
    public static List<JSONObject> tasks() {
        return tasks;
    }

    /** Stores a task for the user with this phone, its rules filled from values (name_mapping -> value). */
    public static synchronized JSONObject addTask(String phone, int status, Map<String, Object> values) {
        return Gateway.addTask(users.get(phone), status, values, null, null);
    }

    /** Registered push devices by deviceId: the fields of their last register call. */
    public static Map<String, JSONObject> devices() {
        return devices;
    }

    /** Recorded calls (push arrive/launch, upload reports, location reports): host, path, params. */
    public static List<JSONObject> reports() {
        return reports;
    }

    /** Stored files by download URL (uploaded photos, splash images, the rules' sample photos). */
    public static Map<String, byte[]> files() {
        return files;
    }

    private static void handle(HttpExchange ex) {
        try {
            Req r = new Req(ex);
            synchronized (StandInServer.class) {
                boolean gatewayPort = r.port == 8443;
                if (gatewayPort && (r.host.equals("gateway.example") || r.host.equals("api.example")) && r.path.startsWith("/jry-power/")) {
                    Gateway.handle(r);
                } else if (gatewayPort) {
                    r.send(404, "text/plain", "not found".getBytes(UTF8));
                } else if (r.host.startsWith("mobile") && r.host.endsWith(".example")) {
                    Components.mobile(r);
                } else if (r.host.equals("storage.photoservice.example")) {
                    Components.storage(r);
                } else if (r.host.endsWith("reporting.example")) {
                    Components.reporting(r);
                } else {
                    r.send(404, "text/plain", "not found".getBytes(UTF8));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the response had started
            }
        } finally {
            ex.close();
        }
    }

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("message", "操作成功");
        o.put("data", data);
        return o;
    }

    /** A failure envelope; codes stay at 100 and above, since the app counts 0..99 (and 0..2) as success. */
    static JSONObject fail(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        if (code != Gateway.TOKEN_EXPIRED) {
            o.put("suggestion", JSON.parseObject("{\"error_level\":-3}"));
        }
        return o;
    }

    static JSONObject record(Req r) {
        JSONObject o = new JSONObject(true);
        o.put("host", r.host);
        o.put("path", r.path);
        o.put("params", new JSONObject(new LinkedHashMap<>(r.p)));
        reports.add(o);
        return o;
    }

    /** One request: host, path, and the query, form, JSON or multipart fields merged into p (files into parts). */
    static final class Req {
        final HttpExchange ex;
        final String host;
        final String path;
        final int port;
        final JSONObject p = new JSONObject(true);
        final Map<String, byte[]> parts = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath();
            port = ex.getLocalAddress().getPort();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = (h == null ? "" : h.replaceFirst(":\\d+$", "")).toLowerCase(Locale.ROOT);
            form(ex.getRequestURI().getRawQuery());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            try (InputStream in = ex.getRequestBody()) {
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
            }
            body = buf.toByteArray();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            if (body.length == 0) {
                return;
            }
            if (type.startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ex.getRequestHeaders().getFirst("Content-Type"));
                if (m.find()) {
                    multipart(body, ("--" + m.group(1)).getBytes(UTF8));
                }
            } else if (type.contains("json") || body[0] == '{') {
                Object o = JSON.parse(new String(body, UTF8));
                if (o instanceof JSONObject) {
                    p.putAll((JSONObject) o);
                }
            } else {
                form(new String(body, UTF8));
            }
        }

        private void form(String s) throws IOException {
            if (s == null || s.isEmpty()) {
                return;
            }
            Set<String> seen = new HashSet<>();
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), seen);
            }
        }

        /** A field repeated within one source (file_list[]) becomes an array; a body field overrides the query's. */
        private void put(String k, String v, Set<String> seen) {
            Object old = p.get(k);
            if (seen.add(k)) {
                p.put(k, v);
            } else if (old instanceof JSONArray) {
                ((JSONArray) old).add(v);
            } else {
                p.put(k, new JSONArray(new ArrayList<Object>(Arrays.asList(old, v))));
            }
        }

        private void multipart(byte[] b, byte[] delimiter) {
            byte[] headEnd = "\r\n\r\n".getBytes(UTF8);
            Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
            Set<String> seen = new HashSet<>();
            for (int i = indexOf(b, delimiter, 0); i >= 0; ) {
                int start = i + delimiter.length + 2;
                int next = indexOf(b, delimiter, start);
                int head = indexOf(b, headEnd, start);
                if (next < 0 || head < 0 || head > next) {
                    break;
                }
                String headers = new String(b, start, head - start, UTF8);
                Matcher m = name.matcher(headers);
                if (m.find()) {
                    byte[] content = Arrays.copyOfRange(b, head + 4, next - 2);
                    if (headers.contains("filename=")) {
                        parts.put(m.group(1), content);
                    } else {
                        put(m.group(1), new String(content, UTF8), seen);
                    }
                }
                i = next;
            }
        }

        private static int indexOf(byte[] b, byte[] what, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (b[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        String str(String k) {
            return p.getString(k);
        }

        String header(String k) {
            return ex.getRequestHeaders().getFirst(k);
        }

        void json(Object o) throws IOException {
            send(200, "application/json; charset=utf-8", JSON.toJSONBytes(o, SerializerFeature.DisableCircularReferenceDetect));
        }

        void send(int status, String type, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
