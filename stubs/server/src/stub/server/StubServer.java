/*
 * Stand-in for the app's API server, which can't be had. A small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, answering every path of
 * com.evlara.tiku.repository.ApiServer (plus file upload/download and the note web page) with the
 * app's BaseResp JSON {"code":0,"msg":"…","data":…}; failures are code 1 with a Chinese msg.
 * State lives in memory, seeded from /seed.json on the classpath; reset() reloads the seed.
 * Paging: 20 rows a page, the first page is page 1 (page <= 1 both mean the first page).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each exchange runs through serve: parse builds a Req from the query, a form or JSON body and the
 * path, and looks the caller up by the token header. Dispatch then runs under the class lock that
 * start, stop and reset also hold. It tries ROUTES in insertion order and runs the first handler
 * whose method and path pattern match. A returned JsonElement goes out as JSON, and a Raw as its
 * own status and type. Fail becomes code 1 with status 200, any other throwable status 500, and no
 * match status 404. The static state is replaced wholesale by reset, which start calls first.
 */
public final class StubServer {
    static final int PAGE = 20;
    static final int CHECK_IN_GOLD = 5;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String base;

    interface H { Object handle(Req r) throws Exception; }

    /** One request: query, form and path parameters all land in p. */
    static final class Req {
        String method, path, token;
        final Map<String, String> p = new HashMap<>();
        byte[] body = new byte[0];
        JsonElement json;
        JsonObject me;

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (Exception e) { return def; } }
        long l(String k, long def) { try { return Long.parseLong(s(k)); } catch (Exception e) { return def; } }
        boolean b(String k) { return "true".equalsIgnoreCase(s(k)) || "1".equals(s(k)); }
        JsonObject obj() { return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }
        /** uid parameter, else the caller's uid ("" when neither). */
        String uid() { return !s("uid").isEmpty() ? s("uid") : me == null ? "" : str(me, "uuid"); }
        /** Caller required; a uid parameter, when given, must be the caller's own. */
        JsonObject auth() { return auth(s("uid")); }
        JsonObject auth(String uid) {
            if (me == null) throw new Fail("请先登录");
            if (!uid.isEmpty() && !uid.equals(str(me, "uuid"))) throw new Fail("无权操作");
            return me;
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String m) { super(m); }
    }

    static final class Raw {
        final int status; final String type; final byte[] bytes;
        Raw(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
    }

    // ---- state ----
    static JsonObject seed;
    static List<JsonObject> users, categories, exams, articles, cards, notes, comments, gold, logs, docs,
            reports, follows, collections, channels;
    static Map<String, String> passwords, tokens, thirdParty;
    static Set<String> praises;
    static Map<String, TreeSet<Integer>> checkIns;
    static Map<String, Map<String, JsonElement>> paperHistories;
    static Map<String, byte[]> files;

    /** Starts once (later calls return the same URL); binds 127.0.0.1 on a free port. */
    public static synchronized String start() {
        if (server != null) return base;
        reset();
        try {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(run -> {
                Thread t = new Thread(run, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread inherits daemon status from the thread that starts the server.
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            base = "http://127.0.0.1:" + s.getAddress().getPort();
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
        base = null;
    }

    public static String baseUrl() { return base; }

    /** Reloads the seed state (drops accounts, notes, uploads … made since). */
    public static synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("/seed.json not on the classpath");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        users = rows("users"); categories = rows("categories"); exams = rows("exams");
        articles = rows("articles"); cards = rows("cards"); notes = rows("notes"); channels = rows("channels");
        comments = rows("comments"); gold = new ArrayList<>(); logs = new ArrayList<>(); docs = new ArrayList<>();
        reports = new ArrayList<>(); follows = rows("follows"); collections = new ArrayList<>();
        passwords = new HashMap<>(); tokens = new HashMap<>(); thirdParty = new HashMap<>();
        praises = new HashSet<>(); checkIns = new HashMap<>(); paperHistories = new HashMap<>(); files = new HashMap<>();
        for (JsonObject u : users) passwords.put(str(u, "uuid"), str(u.remove("password")));
        byte[] apk = new byte[48 * 1024]; // the upgrade package: a small generated payload
        for (int k = 0; k < apk.length; k++) apk[k] = (byte) (k * 31 + 7);
        apk[0] = 'P'; apk[1] = 'K'; apk[2] = 3; apk[3] = 4;
        files.put("app.apk", apk);
    }

    static List<JsonObject> rows(String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----
    static final List<Object[]> ROUTES = new ArrayList<>(); // {method, Pattern, names, H}

    static void route(String method, String path, H h) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(trimSlash(path));
        StringBuffer sb = new StringBuffer();
        while (m.find()) { names.add(m.group(1)); m.appendReplacement(sb, "([^/]+)"); }
        m.appendTail(sb);
        ROUTES.add(new Object[]{method, Pattern.compile(sb.toString()), names, h});
    }

    static String trimSlash(String p) { return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p; }

    static void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Req r = parse(ex);
            synchronized (StubServer.class) { out = dispatch(r); }
        } catch (Fail f) {
            out = fail(f.getMessage());
        } catch (Throwable t) {
            t.printStackTrace();
            status = 500;
            out = resp(1, "服务器错误: " + t, null);
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        if (out instanceof Raw) {
            status = ((Raw) out).status; type = ((Raw) out).type; bytes = ((Raw) out).bytes;
        } else {
            if (out == null) { status = 404; out = fail("接口不存在"); }
            bytes = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = trimSlash(ex.getRequestURI().getRawPath());
        decodePairs(ex.getRequestURI().getRawQuery(), r.p, false);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        r.body = bo.toByteArray();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        String text = new String(r.body, StandardCharsets.UTF_8);
        if (ct.contains("x-www-form-urlencoded")) decodePairs(text, r.p, true);
        else if (ct.contains("json") && !text.trim().isEmpty()) r.json = new JsonParser().parse(text);
        r.token = ex.getRequestHeaders().getFirst("token");
        r.me = r.token == null ? null : userById(tokens.get(r.token));
        return r;
    }

    /** Form bodies use '+' for space; query strings from OkHttp keep '+' literal. */
    static void decodePairs(String raw, Map<String, String> into, boolean form) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k, form), decode(v, form));
        }
    }

    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    @SuppressWarnings("unchecked")
    static Object dispatch(Req r) throws Exception {
        for (Object[] rt : ROUTES) {
            if (!rt[0].equals(r.method)) continue;
            Matcher m = ((Pattern) rt[1]).matcher(r.path);
            if (!m.matches()) continue;
            List<String> names = (List<String>) rt[2];
            for (int k = 0; k < names.size(); k++) r.p.put(names.get(k), decode(m.group(k + 1), false));
            return ((H) rt[3]).handle(r);
        }
        return null;
    }

    // ---- reply helpers ----
    static JsonObject resp(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }
    static JsonObject ok(Object data) { return resp(0, "成功", data); }
    static JsonObject ok(String msg, Object data) { return resp(0, msg, data); }
    static JsonObject fail(String msg) { return resp(1, msg, null); }

    static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page, 1) - 1;
        from = Math.min(all.size(), from * Math.max(size, 1));
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(size, 1))));
    }

    static String str(JsonElement e) { return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static String str(JsonObject o, String k) { return o == null ? "" : str(o.get(k)); }
    static long num(JsonObject o, String k) {
        try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; } catch (Exception e) { return 0; }
    }
    static String id() { return UUID.randomUUID().toString().replace("-", ""); }
    static long now() { return System.currentTimeMillis(); }
    static int today() { return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())); }
    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }
    static JsonObject need(JsonObject o, String msg) { if (o == null) throw new Fail(msg); return o; }
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "<br>");
    }

    // ---- domain helpers ----
    static JsonObject userById(String uid) { return uid == null ? null : find(users, "uuid", uid); }

    static JsonObject userByAccount(String account) {
        for (JsonObject u : users) if (str(u, "name").equalsIgnoreCase(account) && !account.isEmpty()) return u;
        return null;
    }

    static String nick(JsonObject u) { return str(u, "nickName").isEmpty() ? str(u, "name") : str(u, "nickName"); }

    /** User as sent to the app: counts filled, token (and private notes in num_note) only on the caller's own record. */
    static JsonObject userView(JsonObject u, String token) {
        JsonObject v = u.deepCopy();
        int n = 0, f = 0;
        boolean self = token != null && !token.isEmpty();
        for (JsonObject o : notes) if (str(o, "uid").equals(str(u, "uuid")) && (self || num(o, "access") == 1)) n++;
        for (JsonObject o : follows) if (str(o, "from_uid").equals(str(u, "uuid"))) f++;
        v.addProperty("num_note", n);
        v.addProperty("num_focus", f);
        v.addProperty("token", token == null ? "" : token);
        return v;
    }

    static JsonObject newUser(String name, String nickName, String avatar) {
        JsonObject u = new JsonObject();
        u.addProperty("uuid", "u" + id().substring(0, 12));
        u.addProperty("name", name);
        u.addProperty("nickName", nickName);
        u.addProperty("avatar", avatar);
        u.addProperty("profile", "");
        u.addProperty("sex", 0);
        u.addProperty("category_id", "");
        u.add("category_ids", new JsonArray());
        users.add(u);
        return u;
    }

    static String login(JsonObject u) {
        String t = id();
        tokens.put(t, str(u, "uuid"));
        return t;
    }

    static JsonObject paperOf(JsonObject exam) {
        JsonObject p = new JsonObject();
        JsonArray qids = new JsonArray();
        double score = 0;
        for (JsonElement g : exam.getAsJsonArray("detail"))
            for (JsonElement q : g.getAsJsonObject().getAsJsonArray("section")) {
                qids.add(str(q.getAsJsonObject(), "uuid"));
                score += q.getAsJsonObject().has("score") ? q.getAsJsonObject().get("score").getAsDouble() : 1;
            }
        for (String k : new String[]{"uuid", "name", "category_id", "duration", "updateAt"})
            if (exam.has(k)) p.add(k, exam.get(k));
        p.addProperty("uid", "");
        p.addProperty("question_count", qids.size());
        p.addProperty("totalScore", (int) Math.round(score));
        p.add("question_id", qids);
        return p;
    }

    static List<JsonObject> papers() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : exams) out.add(paperOf(e));
        return out;
    }

    /** The category and all below it. */
    static Set<String> subtree(String root) {
        Set<String> ids = new HashSet<>(Collections.singleton(root));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : categories)
                if (ids.contains(str(c, "parent_id")) && ids.add(str(c, "uuid"))) grew = true;
        }
        return ids;
    }

    static JsonObject examOfQuestion(String qid) {
        for (JsonObject e : exams)
            for (JsonElement g : e.getAsJsonArray("detail"))
                for (JsonElement q : g.getAsJsonObject().getAsJsonArray("section"))
                    if (str(q.getAsJsonObject(), "uuid").equals(qid)) return e;
        return null;
    }

    static boolean visible(JsonObject note, JsonObject me) {
        return num(note, "access") == 1 || (me != null && str(note, "uid").equals(str(me, "uuid")));
    }

    static JsonObject noteView(JsonObject n, JsonObject me) {
        JsonObject v = n.deepCopy();
        v.addProperty("praised", me != null && praises.contains(str(me, "uuid") + "|" + str(n, "uuid")));
        JsonObject author = userById(str(n, "uid"));
        if (author != null) { v.addProperty("user_name", nick(author)); v.addProperty("user_avatar", str(author, "avatar")); }
        return v;
    }

    static JsonArray noteList(List<JsonObject> list, boolean hot, int page, JsonObject me) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Comparator<JsonObject> byTime = (a, b) -> Long.compare(num(b, "created_at"), num(a, "created_at"));
        sorted.sort(hot ? Comparator.<JsonObject>comparingLong(n -> -num(n, "praise_num")).thenComparing(byTime) : byTime);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : page(sorted, page, PAGE)) out.add(noteView(n, me));
        return arr(out);
    }

    static JsonObject addGold(String uid, String reason, int count) {
        JsonObject g = new JsonObject();
        g.addProperty("uuid", id());
        g.addProperty("uid", uid);
        g.addProperty("reason", reason);
        g.addProperty("count", count);
        g.addProperty("created_at", now());
        gold.add(g);
        return g;
    }

    static List<String> parseIds(String ids) {
        List<String> out = new ArrayList<>();
        if (ids.startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(ids).getAsJsonArray()) if (!str(e).trim().isEmpty()) out.add(str(e).trim());
        } else {
            for (String s : ids.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    static JsonObject withoutContent(JsonObject card) {
        JsonObject c = card.deepCopy();
        c.addProperty("total", card.has("content") ? card.getAsJsonArray("content").size() : num(card, "total"));
        c.add("content", new JsonArray());
        return c;
    }

    static JsonObject homeItem(int type, String uuid, String title, String desc) {
        JsonObject i = new JsonObject();
        i.addProperty("item_type", type);
        i.addProperty("uuid", uuid);
        i.addProperty("title", title);
        i.addProperty("desc", desc);
        return i;
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".csv") || n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    static {
        Routes.install();
    }
}
