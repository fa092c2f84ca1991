/*
 * Stand-in for the platform's HTTP API (the paths of com.tj.cn.baseframework.api.Urls that the
 * app calls through UploadServer). The real platform can't be had here. This small server keeps
 * what is posted in memory (and, when a file is given, in that JSON file) and answers every query
 * from what it holds: users and login, machines, terminals, pile zones, pile points, results and
 * the uploaded samples. A login with a wrong password is refused (401); a right one opens a session
 * whose random code lists the machines and terminals. Users, machines, terminals, zones and piles
 * are seeded (add, or the data file). Nothing is canned: an empty store answers empty lists.
 *
 * Start: java -cp <gson jar> stubs/platform/PlatformServer.java PORT [DATA.json]
 * In tests: PlatformServer s = PlatformServer.start(0, null); ... s.getPort(); ... s.stop();
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlatformServer {

    // Paths, as in Urls.
    static final String LOGIN = "/basic/machine/login";
    static final String DOWN_MACHINE = "/pileport/downMachineRandomList";
    static final String DOWN_TERMINAL = "/pileport/downTerminalRandomList";
    static final String PILEAREA = "/gyxpz/pilearea/ztlist";
    static final String PILESITE = "/gyxpz/pilesite/terminallist";
    static final String DOWN_RID_PILES = "/pileport/downXPZSiteByAreaId";
    static final String GET_RESULT = "/gyxpz/achieve/listApp";
    static final String UPLOAD_PILE = "/pileport/upLoadXPZPile";
    static final String UP_CURRENT = "/pileport/upLoadCurrentData";
    static final String UP_INCLINATION = "/pileport/upLoadIncIinationData";
    static final String UP_DEPTH = "/pileport/upLoadDepthData";
    static final String UP_DEVIATION = "/pileport/upLoadDeviationData";

    /** Kinds of records held; each is a JSON array in the store (and the data file). */
    public static final String USERS = "users";
    public static final String MACHINES = "machines";
    public static final String TERMINALS = "terminals";
    public static final String ZONES = "zones";
    public static final String PILES = "piles";
    public static final String RESULTS = "results";
    public static final String SESSIONS = "sessions";
    public static final String CURRENT = "current";
    public static final String DEPTH = "depth";
    public static final String DEVIATION = "deviation";
    public static final String INCLINATION = "inclination";
    private static final String[] KINDS = {USERS, MACHINES, TERMINALS, ZONES, PILES, RESULTS, SESSIONS,
            CURRENT, DEPTH, DEVIATION, INCLINATION};

    /** The app sends sinking times as this text; lifting times are answered ISO-8601 with offset. */
    private static final DateTimeFormatter PLAIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final JsonObject store = new JsonObject();
    private final File file;
    private HttpServer server;
    private ExecutorService executor;

    public PlatformServer(File file) throws IOException {
        this.file = file;
        for (String kind : KINDS) {
            store.add(kind, new JsonArray());
        }
        if (file != null && file.isFile() && file.length() > 0) {
            JsonObject saved = JsonParser.parseString(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (String kind : KINDS) {
                if (saved.has(kind) && saved.get(kind).isJsonArray()) {
                    store.add(kind, saved.getAsJsonArray(kind));
                }
            }
        }
    }

    /** Starts a server on the port (0: a free one) on 127.0.0.1, with an optional data file. */
    public static PlatformServer start(int port, File file) throws IOException {
        PlatformServer s = new PlatformServer(file);
        s.listen(port);
        return s;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: PlatformServer PORT [DATA.json]");
            System.exit(2);
        }
        PlatformServer s = start(Integer.parseInt(args[0]), args.length > 1 ? new File(args[1]) : null);
        System.out.println("platform stand-in on 127.0.0.1:" + s.getPort());
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    // ---------------------------------------------------------------- store

    /** Adds a record of a kind (e.g. a seeded user, zone or pile) and saves the file. */
    public synchronized void add(String kind, JsonObject record) {
        store.getAsJsonArray(kind).add(record.deepCopy());
        save();
    }

    /** Adds a record given as JSON text. */
    public void add(String kind, String json) {
        add(kind, JsonParser.parseString(json).getAsJsonObject());
    }

    /** A copy of every record of a kind, in the order they were stored. */
    public synchronized List<JsonObject> list(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray(kind)) {
            out.add(e.getAsJsonObject().deepCopy());
        }
        return out;
    }

    /** Replaces the record of a kind whose key field equals the new one's, or adds it. */
    private synchronized void put(String kind, String key, JsonObject record) {
        JsonArray arr = store.getAsJsonArray(kind);
        String value = str(record, key);
        for (int i = 0; i < arr.size(); i++) {
            if (value.equals(str(arr.get(i).getAsJsonObject(), key))) {
                arr.set(i, record);
                save();
                return;
            }
        }
        arr.add(record);
        save();
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            Files.write(file.toPath(), gson.toJson(store).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.err.println("PlatformServer: cannot save " + file + ": " + e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object answer;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            JsonObject body = post ? body(ex) : null;
            if (post && body == null) {
                status = 400;
                answer = fail("body is not a JSON object");
            } else if (post && LOGIN.equals(path)) {
                JsonObject user = user(str(body, "userName"), str(body, "password"));
                if (user == null) {
                    status = 401;
                    answer = code(401, "wrong user name or password", null);
                } else {
                    // The session: a new random code with the user's record, password left out.
                    user.remove("password");
                    user.addProperty("randomCode", UUID.randomUUID().toString().replace("-", ""));
                    add(SESSIONS, user);
                    answer = code(200, "ok", user);
                }
            } else if (!post && (DOWN_MACHINE.equals(path) || DOWN_TERMINAL.equals(path))) {
                if (!session(q.get("randomCode"))) {
                    status = 403;
                    answer = fail("unknown random code");
                } else if (DOWN_MACHINE.equals(path)) {
                    answer = ok(listOf("machineList", array(list(MACHINES))));
                } else {
                    answer = ok(listOf("terminalList", array(list(TERMINALS))));
                }
            } else if (!post && PILEAREA.equals(path)) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject z : list(ZONES)) {
                    if (match(q.get("bidId"), str(z, "bidId")) && match(q.get("areaId"), str(z, "areaId"))
                            && match(q.get("siteId"), str(z, "siteId"))) {
                        rows.add(z);
                    }
                }
                answer = rows(rows, rows.size());
            } else if (!post && PILESITE.equals(path)) {
                answer = pilesite(q);
            } else if (!post && DOWN_RID_PILES.equals(path)) {
                answer = ridPiles(q.get("rid"));
            } else if (!post && GET_RESULT.equals(path)) {
                answer = results(q);
            } else if (post && UPLOAD_PILE.equals(path)) {
                if (str(body, "uuid").isEmpty()) {
                    answer = fail("uuid is empty");
                } else {
                    put(RESULTS, "uuid", body);
                    answer = ok("saved " + str(body, "uuid"));
                }
            } else if (post && (UP_CURRENT.equals(path) || UP_DEPTH.equals(path)
                    || UP_DEVIATION.equals(path) || UP_INCLINATION.equals(path))) {
                if (str(body, "uuid").isEmpty()) {
                    answer = fail("uuid is empty");
                } else {
                    String kind = UP_CURRENT.equals(path) ? CURRENT : UP_DEPTH.equals(path) ? DEPTH
                            : UP_DEVIATION.equals(path) ? DEVIATION : INCLINATION;
                    add(kind, body);
                    answer = ok("saved");
                }
            } else {
                status = 404;
                answer = code(404, "no such path: " + ex.getRequestMethod() + " " + path, null);
            }
        } catch (Exception e) {
            status = 500;
            answer = code(500, e.toString(), null);
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Pile points of the zone filters, one page: pages count from 1, 0 is the first page. */
    private JsonObject pilesite(Map<String, String> q) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : list(PILES)) {
            if (match(q.get("bidId"), bidOf(p)) && match(q.get("areaId"), str(p, "workzoneId"))
                    && match(q.get("siteId"), str(p, "worksiteId")) && match(q.get("pileareaId"), str(p, "pileareaId"))) {
                all.add(p);
            }
        }
        int size = parseInt(q.get("pageSize"), all.size());
        int page = Math.max(1, parseInt(q.get("pageNum"), 1));
        List<JsonObject> rows = new ArrayList<>();
        if (size > 0) {
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                rows.add(all.get(i));
            }
        }
        return rows(rows, all.size());
    }

    /** Pile points lying in one region, grouped by zone, each point in the app's point fields. */
    private JsonObject ridPiles(String rid) {
        Map<String, JsonObject> zones = new LinkedHashMap<>();
        for (JsonObject p : list(PILES)) {
            if (rid == null || rid.isEmpty() || !rid.equals(str(p, "rid"))) {
                continue;
            }
            String zoneId = str(p, "pileareaId");
            JsonObject zone = zones.get(zoneId);
            if (zone == null) {
                zone = new JsonObject();
                zone.addProperty("siteIntervalId", zoneId);
                JsonObject z = zone(zoneId);
                zone.addProperty("pilingZoneName", z != null ? str(z, "pileareaName") : str(p, "workzoneName"));
                zone.add("list", new JsonArray());
                zones.put(zoneId, zone);
            }
            zone.getAsJsonArray("list").add(point(p));
        }
        return ok(array(new ArrayList<>(zones.values())));
    }

    /** A stored pile in the fields of the app's pile point model. */
    private JsonObject point(JsonObject p) {
        JsonObject m = new JsonObject();
        m.addProperty("UUID", str(p, "uuid"));
        m.addProperty("PileName", str(p, "pileName"));
        copy(p, "designX", m, "DesignX");
        copy(p, "designY", m, "DesignY");
        copy(p, "designH", m, "DesignH");
        copy(p, "designLength", m, "DpLength");
        copy(p, "designTopElevation", m, "TopHeight");
        copy(p, "mileValue", m, "MileValue");
        m.addProperty("Row", parseInt(str(p, "rowNo"), 0));
        m.addProperty("Sequence", parseInt(str(p, "sequenceNo"), 0));
        m.addProperty("Rid", parseLong(str(p, "rid")));
        m.addProperty("SiteIntervalId", str(p, "pileareaId"));
        m.addProperty("SiteId", str(p, "worksiteId"));
        m.addProperty("AreaId", str(p, "workzoneId"));
        m.addProperty("PilingZoneName", str(p, "workzoneName"));
        return m;
    }

    /** Copies a field under another name when the record has it. */
    private static void copy(JsonObject from, String key, JsonObject to, String as) {
        JsonElement e = from.get(key);
        if (e != null && !e.isJsonNull()) {
            to.add(as, e);
        }
    }

    /** Stored results matching the given filters, in the answer fields of the result query. */
    private JsonObject results(Map<String, String> q) {
        JsonArray data = new JsonArray();
        for (JsonObject r : list(RESULTS)) {
            if (!match(q.get("uuid"), str(r, "uuid")) || !match(q.get("machineId"), str(r, "machineId"))
                    || !match(q.get("pileName"), str(r, "pileName"))) {
                continue;
            }
            String bid = q.get("bidId");
            if (bid != null && !bid.isEmpty()) {
                JsonObject z = zone(str(r, "pileareaId"));
                if (z == null || !bid.equals(str(z, "bidId"))) {
                    continue;
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("uuid", str(r, "uuid"));
            d.addProperty("pileNo", str(r, "pileName"));
            d.addProperty("machineId", str(r, "machineId"));
            d.addProperty("axleNum", str(r, "axleNum"));
            d.addProperty("pileDepth", parseDouble(str(r, "pileDepth")));
            d.addProperty("minuteCementVolume", parseDouble(str(r, "minuteCementVolume")));
            d.addProperty("linearWeigh", str(r, "linearWeigh"));
            d.addProperty("sinkStime", str(r, "sinkStime"));
            d.addProperty("sinkEtime", str(r, "sinkEtime"));
            d.addProperty("sinkAtime", parseLong(str(r, "sinkAtime")));
            d.addProperty("liftsTime", iso(str(r, "liftsTime")));
            d.addProperty("lifteTime", iso(str(r, "lifteTime")));
            d.addProperty("liftaTime", parseLong(str(r, "liftaTime")));
            d.addProperty("pileTime", parseLong(str(r, "pileTime")));
            d.addProperty("cementVolume", parseDouble(str(r, "cementVolume")));
            d.addProperty("weigh", parseDouble(str(r, "weigh")));
            data.add(d);
        }
        return code(200, "ok", data);
    }

    // ---------------------------------------------------------------- helpers

    private boolean session(String randomCode) {
        if (randomCode == null || randomCode.isEmpty()) {
            return false;
        }
        for (JsonObject s : list(SESSIONS)) {
            if (randomCode.equals(str(s, "randomCode"))) {
                return true;
            }
        }
        return false;
    }

    /** The user with this name and password, or null. */
    private JsonObject user(String name, String password) {
        for (JsonObject u : list(USERS)) {
            if (!name.isEmpty() && name.equals(str(u, "userName")) && password.equals(str(u, "password"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject zone(String id) {
        for (JsonObject z : list(ZONES)) {
            if (id.equals(str(z, "pileareaId"))) {
                return z;
            }
        }
        return null;
    }

    /** A pile's bid: its own, else its zone's. */
    private String bidOf(JsonObject p) {
        String bid = str(p, "bidId");
        if (bid.isEmpty()) {
            JsonObject z = zone(str(p, "pileareaId"));
            bid = z == null ? "" : str(z, "bidId");
        }
        return bid;
    }

    /** An absent or empty filter matches everything. */
    private static boolean match(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    /** "yyyy-MM-dd HH:mm:ss" in this machine's zone as ISO-8601 with offset; other text as is. */
    private static String iso(String text) {
        try {
            return LocalDateTime.parse(text, PLAIN).atZone(ZoneId.systemDefault()).toOffsetDateTime()
                    .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } catch (Exception e) {
            try {
                return OffsetDateTime.parse(text).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            } catch (Exception e2) {
                return text;
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    /** Answer of the pileport paths: resultcode "0" and data. */
    private JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", "0");
        o.add("data", gson.toJsonTree(data));
        return o;
    }

    /** Refusal of the pileport paths: resultcode "1" and the reason in data. */
    private static JsonObject fail(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", "1");
        o.addProperty("data", why);
        return o;
    }

    /** Answer of the other paths: code, msg and data. */
    private static JsonObject code(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject listOf(String name, JsonArray items) {
        JsonObject o = new JsonObject();
        o.add(name, items);
        return o;
    }

    private static JsonObject rows(List<JsonObject> rows, int total) {
        JsonObject o = code(200, "ok", null);
        o.addProperty("total", total);
        o.add("rows", array(rows));
        return o;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JsonElement e = JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }
}
