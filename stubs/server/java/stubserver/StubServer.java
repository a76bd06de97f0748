// Stand-in for the app's backend server (which no registry serves): a small JDK com.sun.net.httpserver + Jackson server answering /jzfp/api/* from stubs/server/seed.json and the modules' seed-*.json.
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST form-urlencoded (or multipart) to /jzfp/api/&lt;path&gt;; the reply is {"resCode","resMsg","data"}.
 * Route modules add paths with {@link #route}: a route returns a full reply (ok/fail) or bare data (wrapped in ok),
 * or throws {@link Fail} for a "001" reply. Params that are missing, "" or "null" are left out of the map.
 */
public class StubServer {
    public interface Route { Object handle(Map<String, String> params) throws Exception; }

    /** Thrown by a route (or by {@link #need}) to reply resCode "001" with this message. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public Fail(String msg) { super(msg); }
    }

    public static final ObjectMapper JSON = new ObjectMapper();
    public final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> tables;
    /** Uploaded files (multipart parts), served at GET /jzfp/files/&lt;name&gt;. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        tables = loadSeed();
        // seed files ("files/x.png" in the files table) are small pictures served at this server's address
        Color[] colors = { new Color(0x4C, 0xAF, 0x50), new Color(0x21, 0x96, 0xF3), new Color(0xFF, 0x98, 0x00) };
        for (Map<String, Object> f : rows("files")) {
            String url = str(f.get("fileUrl"));
            if (url == null || !url.startsWith("files/")) continue;
            byte[] png = png(colors[files.size() / 2 % 3]);
            files.put(url.substring(6), png);
            files.put(url.substring(6) + "_press", png);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/jzfp/api/", this::api);
        http.createContext("/jzfp/html/", this::html);
        http.createContext("/jzfp/files/", this::file);
        sysRoutes();
        // the route modules
        FamilyRoutes.register(this);
        HomeRoutes.register(this);
        LogRoutes.register(this);
        VillageRoutes.register(this);
        CountyRoutes.register(this);
        FpdxRoutes.register(this);
        JdbfRoutes.register(this);
        FileRoutes.register(this);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/jzfp/"; }
    public String apiUrl() { return baseUrl() + "api/"; }
    public void stop() { http.stop(0); }
    public HttpServer http() { return http; }
    public void route(String path, Route r) { routes.put(path, r); }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("jzfp.port", 8080));
        System.out.println("stand-in server: " + s.apiUrl() + "  (seed " + seedPath() + ")");
        Thread.currentThread().join();
    }

    // ---- routes of SysClient and the login screen ----

    private void sysRoutes() {
        route("loginService/userLogin", p -> {
            String account = val(p, "userName"), pwd = val(p, "passWord");
            if (account == null || pwd == null) return fail("账号或密码不能为空");
            Map<String, Object> u = one("users", "account", account);
            if (u == null || !md5(pwd).equalsIgnoreCase(str(u.get("password")))) return fail("账号或密码错误");
            return ok(map("userId", u.get("userId"), "userName", u.get("userName"), "userRole", u.get("userRole"),
                    "userPhone", u.get("userPhone"), "Org", u.get("org"), "AreaCode", u.get("areaCode"),
                    "MobileRights", u.get("mobileRights"), "measureInfo", u.get("measureInfo"),
                    "DifferencePrompt", u.get("differencePrompt"), "yearList", u.get("yearList"),
                    "statistical", u.get("statistical"), "userRights", u.get("userRights")), "登录成功");
        });
        route("loginService/change", p -> {
            Map<String, Object> u = one("users", "userId", need(p, "userId", "用户不存在"));
            if (u == null) return fail("用户不存在");
            String oldPwd = need(p, "oldPwd", "旧密码不能为空"), newPwd = need(p, "newPwd", "新密码不能为空");
            if (!oldPwd.equalsIgnoreCase(str(u.get("password")))) return fail("旧密码不正确");
            u.put("password", newPwd.toLowerCase());
            return ok(null, "密码修改成功");
        });
        route("base/system/saveLog", p -> {
            need(p, "loginAccounts", "登录账号不能为空");
            Map<String, Object> log = new LinkedHashMap<>(p);
            log.put("logTime", now());
            rows("loginLogs").add(log);
            return ok(null);
        });
        route("base/system/can-nolimit-login", p -> {
            Map<String, Object> u = one("users", "account", need(p, "userAccount", "账号不能为空"));
            if (u == null) return fail("账号不存在");
            return ok(map("nolimit", Boolean.TRUE.equals(u.get("nolimit")), "prompt", str(u.get("prompt"))));
        });
        route("areaInfo/allArea", p -> ok(map("areaList", rows("areas"))));
        route("base/system/config/get-year-quarter", p -> {
            Map<String, Object> c = rows("config").isEmpty() ? map() : rows("config").get(0);
            return ok(map("year", c.get("year"), "dataNum", c.get("dataNum")));
        });
        route("fpcs/dict", p -> {
            String type = need(p, "dictType", "字典类型不能为空");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : filter(rows("fpcsDict"), p, "dictType")) {
                Map<String, Object> c = new LinkedHashMap<>(r);
                c.remove("dictType");
                out.add(c);
            }
            return ok(out);
        });
    }

    // ---- the one table of households (seed-family.json households), read by every module ----

    /** The live row of the household (to save into), or null. */
    public Map<String, Object> householdRow(Object id) { return one("households", "PK_ID", id); }

    /**
     * The household as it stood in the year (its latest year when year has no value), or null when it has no record that year:
     * its row with that year's PAST values, YEAR, its village's name, its supervision flag and its number of members.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> household(Object id, String year) {
        Map<String, Object> r = householdRow(id);
        if (r == null) return null;
        Map<String, Object> past = (Map<String, Object>) r.getOrDefault("PAST", map());
        if (year != null && !year.equals(str(r.get("YEAR"))) && !past.containsKey(year)) return null;
        Map<String, Object> h = new LinkedHashMap<>(r);
        h.remove("PAST");
        if (year != null && past.containsKey(year)) h.putAll((Map<String, Object>) past.get(year));
        if (year != null) h.put("YEAR", year);
        Map<String, Object> a = one("areas", "areaCode", h.get("AREA_CODE"));
        h.put("AREA_NAME", a == null ? "" : a.get("areaName"));
        h.put("AREA_AME", h.get("AREA_NAME"));
        List<?> dxjg = (List<?>) h.getOrDefault("DXJG", new ArrayList<>());
        h.put("IS_DXJG", dxjg.isEmpty() ? "0" : "1");
        int n = 0;
        for (Map<String, Object> m : rows("familyMembers")) if (str(id).equals(str(m.get("familyId"))) && str(h.get("YEAR")).equals(str(m.get("year")))) n++;
        if (n > 0) h.put("MEMBER_NUM", String.valueOf(n));
        return h;
    }

    /** The households within the area as they stood in the year (each in its latest year when year has no value). */
    public List<Map<String, Object>> households(String areaCode, String year) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : within(rows("households"), areaCode, "AREA_CODE")) {
            Map<String, Object> h = household(r.get("PK_ID"), year);
            if (h != null) out.add(h);
        }
        return out;
    }

    /** The URL of a file at this server's address ("files/x" of the seed becomes baseUrl + "files/x"). */
    public String fileUrl(Object url) {
        String u = str(url);
        return u == null || u.startsWith("http") ? u : baseUrl() + u;
    }

    /** The files of a record (a household, a measure, a log), bizType matching when given, their URLs at this server's address. */
    public List<Map<String, Object>> files(Object bizId, String bizType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : rows("files")) {
            if (!str(bizId).equals(str(f.get("bizId"))) || bizType != null && !bizType.equals(str(f.get("bizType")))) continue;
            Map<String, Object> c = new LinkedHashMap<>(f);
            c.put("fileUrl", fileUrl(f.get("fileUrl")));
            out.add(c);
        }
        return out;
    }

    /** A small solid PNG picture. */
    public static byte[] png(Color c) {
        try {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- helpers for route modules ----

    public static Map<String, Object> ok(Object data) { return ok(data, "成功"); }

    public static Map<String, Object> ok(Object data, String msg) { return map("resCode", "000", "resMsg", msg, "data", data); }

    public static Map<String, Object> fail(String msg) { return map("resCode", "001", "resMsg", msg); }

    /** Ordered map from key, value pairs. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static boolean has(Map<String, String> p, String key) { return val(p, key) != null; }

    /** The param's value, or null when missing, "" or "null". */
    public static String val(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    /** The param's value; throws Fail(msg) (a "001" reply) when it has none. */
    public static String need(Map<String, String> p, String key, String msg) {
        String v = val(p, key);
        if (v == null) throw new Fail(msg);
        return v;
    }

    public static String str(Object o) { return o == null ? null : String.valueOf(o); }

    /** The live rows of a table (created empty if absent): add/remove on it to save. */
    public List<Map<String, Object>> rows(String table) { return tables.computeIfAbsent(table, k -> new ArrayList<>()); }

    public List<Map<String, Object>> table(String name) { return rows(name); }

    /** First row of the table whose field equals value (compared as text), or null. */
    public Map<String, Object> one(String table, String field, Object value) {
        for (Map<String, Object> r : rows(table)) if (value != null && str(value).equals(str(r.get(field)))) return r;
        return null;
    }

    /** Keeps rows whose field equals the param when the param has a value. A key is "name" or "param=FIELD". */
    public static List<Map<String, Object>> filter(List<Map<String, Object>> rows, Map<String, String> p, String... keys) {
        return match(rows, p, false, keys);
    }

    /** As filter, but the field must contain the param's text. */
    public static List<Map<String, Object>> like(List<Map<String, Object>> rows, Map<String, String> p, String... keys) {
        return match(rows, p, true, keys);
    }

    private static List<Map<String, Object>> match(List<Map<String, Object>> rows, Map<String, String> p, boolean part, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        for (String k : keys) {
            int eq = k.indexOf('=');
            String v = val(p, eq < 0 ? k : k.substring(0, eq)), field = eq < 0 ? k : k.substring(eq + 1);
            if (v == null) continue;
            out.removeIf(r -> { String f = str(r.get(field)); return f == null || !(part ? f.contains(v) : f.equals(v)); });
        }
        return out;
    }

    /** Keeps rows whose field lies within the area (no filter when areaCode has no value). */
    public static List<Map<String, Object>> within(List<Map<String, Object>> rows, String areaCode, String field) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) if (inArea(r.get(field), areaCode)) out.add(r);
        return out;
    }

    /** Page pageNo (from 1, default 1) of pageSize (default 10) rows; past the end an empty list. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
        int no = Math.max(1, num(val(p, "pageNo"), 1)), size = Math.max(1, num(val(p, "pageSize"), 10));
        long from = (long) (no - 1) * size;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList((int) from, (int) Math.min(rows.size(), from + size)));
    }

    public static int num(String s, int dflt) {
        try { return s == null ? dflt : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    /** 12-digit area code to its level prefix (10 trailing zeros -> 2 digits, 8 -> 4, 6 -> 6, 3 -> 9, else 12); shorter codes are kept. */
    public static String areaPrefix(String code) {
        if (code == null || code.isEmpty() || code.equals("null")) return "";
        code = code.trim();
        if (code.length() != 12) return code;
        int z = 0;
        while (z < 12 && code.charAt(11 - z) == '0') z++;
        return code.substring(0, z >= 10 ? 2 : z >= 8 ? 4 : z >= 6 ? 6 : z >= 3 ? 9 : 12);
    }

    /** True when rowCode lies within areaCode (always true when areaCode has no value). */
    public static boolean inArea(Object rowCode, String areaCode) {
        String pre = areaPrefix(areaCode);
        return pre.isEmpty() || (rowCode != null && str(rowCode).startsWith(pre));
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---- seed ----

    /** System property jzfp.seed, else stubs/server/seed.json in the working directory or one above it. */
    public static Path seedPath() {
        String prop = System.getProperty("jzfp.seed");
        if (prop != null && !prop.isEmpty()) return Paths.get(prop);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
            Path f = d.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(f)) return f;
        }
        throw new IllegalStateException("stubs/server/seed.json not found; set -Djzfp.seed=<path>");
    }

    /**
     * Reads the seed afresh (so each server has its own copy): seed.json and every module's seed-*.json beside it.
     * An object value becomes a one-row table.
     */
    @SuppressWarnings("unchecked")
    static Map<String, List<Map<String, Object>>> loadSeed() throws IOException {
        Map<String, Object> seed = JSON.readValue(seedPath().toFile(), LinkedHashMap.class);
        try (java.util.stream.Stream<Path> more = Files.list(seedPath().getParent())) {
            for (Path f : (Iterable<Path>) more.filter(f -> f.getFileName().toString().matches("seed-.*\\.json")).sorted()::iterator)
                seed.putAll(JSON.readValue(f.toFile(), LinkedHashMap.class));
        }
        Map<String, List<Map<String, Object>>> t = new ConcurrentHashMap<>();
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            Object v = e.getValue();
            List<Map<String, Object>> rows = new ArrayList<>();
            if (v instanceof List) rows.addAll((List<Map<String, Object>>) v);
            else if (v instanceof Map) rows.add((Map<String, Object>) v);
            t.put(e.getKey(), java.util.Collections.synchronizedList(rows));
        }
        return t;
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/jzfp/api/".length()).replaceAll("^/+|/+$", "");
        Object out;
        try {
            Route r = routes.get(path);
            if (r == null) out = fail("未知接口: " + path);
            else synchronized (this) { out = r.handle(params(ex)); }
        } catch (Fail f) {
            out = fail(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out = fail("服务器错误: " + e);
        }
        if (!(out instanceof Map && ((Map<?, ?>) out).containsKey("resCode"))) out = ok(out);
        send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(out));
    }

    private void html(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/jzfp/html/".length());
        Map<String, Object> page = one("help", "page", name);
        if (page == null) send(ex, 404, "text/html; charset=utf-8", "<html><body>页面不存在</body></html>".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", str(page.get("html")).getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/jzfp/files/".length());
        byte[] b = files.get(name);
        if (b == null) send(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, String.valueOf(URLConnection.guessContentTypeFromName(name)), b);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Query string plus body: form-urlencoded, or multipart whose file parts are kept in files and passed as their URL. */
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) multipart(body, type.substring(b + 9).replace("\"", ""), p);
        else form(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            if (!v.isEmpty() && !v.equals("null")) p.put(k, v);
        }
    }

    private void multipart(byte[] body, String boundary, Map<String, String> p) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name == null) continue;
            if (fileName == null) {
                String v = new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (!v.isEmpty() && !v.equals("null")) p.put(name, v);
            } else {
                int dot = fileName.lastIndexOf('.');
                String key = "f" + (files.size() + 1) + "_" + System.nanoTime() % 100000 + (dot < 0 ? "" : fileName.substring(dot));
                files.put(key, data.getBytes(StandardCharsets.ISO_8859_1));
                p.put(name, baseUrl() + "files/" + key);
                p.put(name + ".name", fileName);
            }
        }
    }

    private static String attr(String head, String a) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
