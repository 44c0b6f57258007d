/*
 * Stand-in for the app's backend, for runs and tests. The real server is not here, so this one answers the endpoints
 * the app calls (paths, parameters and fields as the app's *HttpService interfaces and beans use them) from its own
 * state plus one data file (data.json: cities, services, helpers, notices, version, client config, residents, the
 * review feed seed). Logins make sessions (cookie ejbusertoken); posts, replies, likes and notices are stored and
 * counts change. It also answers the IP-location lookup (/location/ip) from the caller's address.
 * Only the JDK's HttpServer and Gson. start(port) for tests, main(port) for a manual run.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    private static final String FEED = "userapp/api/bjdync/";
    private static final String APK = "download/homeresident.apk";
    private static final String JSON = "application/json; charset=utf-8";
    private static final int PAGE = 10;         // feed and notice page size
    private static final int FEED_REPLIES = 6;  // the feed shows 5 replies plus "load more" when it gets 6
    private static final int POST_COST = 2;     // points a complaint or an inquiry costs
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    // 3x5 glyphs of the digits 0-9 for the image code (no font needed on a headless host)
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path uploads;
    private final byte[] apk;
    private final Random random = new SecureRandom();

    /**
     * Sessions, residents, posts, replies, notices and both kinds of code live only in these
     * in-memory collections. Nothing a run creates survives stop() or a restart, and each start()
     * builds them again from the data file.
     */
    private final Map<String, Integer> sessions = new HashMap<>();   // session id -> resident id
    private final Map<Integer, Resident> residents = new LinkedHashMap<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, String> imageCodes = new HashMap<>();  // caller -> image code
    private final Map<String, String> smsCodes = new HashMap<>();    // session id -> "mobile:code"
    private int nextId = 1000;

    static final class Resident {
        int id, coupons, userScore, subscribe, notifyOnOff = 1;
        String account, name, nickname, sex = "0", headpic, birthday, cardBalance = "0.00";
        double balance;
        List<Order> orders = new ArrayList<>();
    }

    static final class Order {
        int helperId;
        String name, status; // notpaied, waitserv, yanshou, cmt, done
    }

    static final class Item {
        int dynId, residentId, servicerId, cmtType, cmtlevel, minutesAgo;
        String content, orderNames, picUris, linkUrl, linkPicUri, linkTitle;
        long time;
        Set<Integer> zans = new LinkedHashSet<>(), cais = new LinkedHashSet<>();
        List<Reply> replies = new ArrayList<>(); // newest first
    }

    static final class Reply {
        int rid, dynId, parentRid, senderId, receiverId, minutesAgo;
        String content, senderRole, senderName, receiverRole = "", receiverName = "";
        long time;
    }

    static final class Notice {
        int id, resdId, dynId;
        String topTitle, senderName, content;
        long time;
        boolean read;
    }

    private static final class Req {
        String path, remote, host, sid;
        final Map<String, String> params = new HashMap<>();
        final List<byte[]> files = new ArrayList<>();
        byte[] body;

        String param(String key) {
            return params.get(key);
        }
    }

    private static final class Out {
        final int status;
        final String type;
        final byte[] bytes;

        Out(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private StandInServer(JsonObject data, int port) throws IOException {
        this.data = data;
        long now = System.currentTimeMillis();
        for (Resident r : GSON.fromJson(data.get("residents"), Resident[].class)) residents.put(r.id, r);
        for (Item it : GSON.fromJson(data.get("reviews"), Item[].class)) {
            // Seed items and replies get no stored time; their times are counted back from the
            // moment of start, so every run shows the same ages. For example, minutesAgo 90 leaves
            // 90 minutes for ago(), which shows it as 1小时前.
            it.time = now - it.minutesAgo * 60000L;
            for (Reply r : it.replies) {
                r.rid = ++nextId;
                r.dynId = it.dynId;
                r.time = now - r.minutesAgo * 60000L;
                r.senderName = who(r.senderRole, r.senderId, "");
            }
            it.replies.sort((a, b) -> Long.compare(b.time, a.time));
            items.add(it);
        }
        uploads = Files.createTempDirectory("standin-uploads");
        apk = makeApk(str(data.getAsJsonObject("version"), "latest"));
        // Only the loopback address is bound, so the server answers callers on the same host and
        // not other machines.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Binds 127.0.0.1 on the port (0 = any free port); the data file is system property standin.data or the default. */
    public static StandInServer start(int port) {
        Path file = Paths.get(System.getProperty("standin.data", "stubs/server/data.json"));
        try {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            return new StandInServer(JsonParser.parseString(text).getAsJsonObject(), port);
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
        try (Stream<Path> files = Files.list(uploads)) {
            for (Path f : files.collect(Collectors.toList())) Files.deleteIfExists(f);
            Files.deleteIfExists(uploads);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stand-in server on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP

    /** A test sets a path (as routed, e.g. "dynamic/like.do") to have its next request answered 500 with no body. */
    public static volatile String failNext;

    private void handle(HttpExchange ex) throws IOException {
        Out out;
        try {
            Req q = read(ex);
            synchronized (this) {
                boolean fail = q.path.equals(failNext);
                if (fail) failNext = null;
                out = fail ? new Out(500, JSON, new byte[0]) : route(q);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = json(500, err("500", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.bytes.length == 0 ? -1 : out.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.bytes);
        }
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        q.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        q.host = ex.getRequestHeaders().getFirst("Host");
        parseForm(ex.getRequestURI().getRawQuery(), q.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        }
        q.body = buf.toByteArray();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(q.body, StandardCharsets.UTF_8), q.params);
        else if (type.startsWith("multipart/") && boundary.find()) parseMultipart(q.body, boundary.group(1), q);
        // the session cookie may come in several Cookie headers or as "a=b; ejbusertoken=..."; the last one wins
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].trim().equals("ejbusertoken")) q.sid = kv[1].trim().replace("\"", "");
            }
        }
        return q;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Text parts become parameters, parts with a filename (Retrofit's name="files"; filename="...") become files. */
    private static void parseMultipart(byte[] b, String boundary, Req q) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int i = indexOf(b, dash, 0); i >= 0; ) {
            int start = i + dash.length;
            int headEnd = indexOf(b, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(b, dash, headEnd + 4);
            if (next < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) q.files.add(content);
            else if (name.find()) q.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = from; i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- replies

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement); null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private static JsonObject ok(Object... kv) {
        return merge(obj("rtncode", "200"), kv);
    }

    private static JsonObject merge(JsonObject o, Object... kv) {
        obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonObject err(String code, String msg) {
        return obj("rtncode", code, "errmsg", msg);
    }

    private static Out json(JsonObject o) {
        return json(200, o);
    }

    private static Out json(int status, JsonObject o) {
        return new Out(status, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Out fail(String msg) {
        return json(err("500", msg));
    }

    private static Out html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(body) + "</p></body></html>";
        return new Out(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static final Out NOT_LOGGED_IN = json(err("401", "未登录"));

    // ---------------------------------------------------------------- routes

    private Out route(Req q) throws IOException {
        String path = q.path;
        Resident me = q.sid == null || !sessions.containsKey(q.sid) ? null : residents.get(sessions.get(q.sid));
        if (path.startsWith(FEED)) return me == null ? NOT_LOGGED_IN : feed(path.substring(FEED.length()), q, me);
        switch (path) {
            case "location/ip": return location(q);
            case "version/lastVersion.do": return version(q);
            case APK: return new Out(200, "application/vnd.android.package-archive", apk);
            case "config/loadUserClientCfgs.do": return config();
            case "userapp/agreement.html": return html("用户协议", "用户协议（测试用页面）。");
            case "userapp/policy.html": return html("隐私政策", "隐私政策（测试用页面）。");
            case "userapp/api/oneclicklogin.do": return login(q);
            case "userapp/loadcityidxdatas.do": return cityIndex(q.param("city"));
            case "userapp/api/supportCities.do": return supportCities();
            case "userapp/api/tuijianayi.do": return recommended(q.param("city"));
            case "userapp/notice/newestnotices.do": return newestNotices();
            case "userapp/appcityindexads.do": return cityAds(q.param("city"));
            case "sendVCode": return imageCode(q);
            case "userapp/api/myAccount.do": return me == null ? NOT_LOGGED_IN : json(account(me));
            case "userapp/sms/smsGraphVC4Change.do": return me == null ? NOT_LOGGED_IN : smsCode(q, me);
            case "userapp/api/updateResdPhone.do": return me == null ? NOT_LOGGED_IN : changePhone(q, me);
            case "userapp/api/updateResdMain.do": return me == null ? NOT_LOGGED_IN : updateResident(q, me);
            case "userapp/api/logoffresd.do": return me == null ? NOT_LOGGED_IN : logoff(me);
            default:
        }
        if (path.startsWith("upload/")) return upload(path);
        // Any path ending in png, jpg, jpeg or gif that is not under upload/ gets a generated
        // placeholder. Image paths in the data file therefore need no files behind them.
        if (path.matches("(?i).*\\.(png|jpe?g|gif)")) return new Out(200, "image/png", placeholder(path));
        return html(path, q.params.isEmpty() ? "" : new TreeMap<>(q.params).toString()); // any other web page
    }

    // ---------------------------------------------------------------- version, config, location

    /** rtncode 200 with versionInfo only when the data file's version is newer than the caller's (the app reads 200 as "update"). */
    private Out version(Req q) {
        JsonObject v = data.getAsJsonObject("version");
        String latest = str(v, "latest"), client = q.param("clientVersionName");
        if (client != null && compareVersions(latest, client) <= 0) return json(err("201", "已经是最新版本"));
        String url = "http://" + (q.host != null ? q.host : "127.0.0.1:" + port()) + "/" + APK;
        JsonObject info = obj("version", latest, "clientName", q.param("clientName"), "url", url, "note", str(v, "note"));
        return json(ok("versionInfo", info.toString()));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) return Long.compare(m, n);
        }
        return 0;
    }

    /** config, servicerPhone and userDynamicPublic are JSON strings holding JSON; the logo window is set around today. */
    private Out config() {
        JsonObject c = data.getAsJsonObject("clientConfig");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis() + c.get("logoStartHours").getAsLong() * 3600000L;
        long end = day.getTimeInMillis() + c.get("logoEndHours").getAsLong() * 3600000L;
        JsonObject config = obj("servicerPhone", obj("val", str(c, "servicerPhone")).toString(),
                "userDynamicPublic", obj("val", start + "," + end + "," + str(c, "logoPath")).toString());
        return json(obj("isSuccess", true, "config", config.toString()));
    }

    /** The lookup's answer for the ip parameter or the caller: local addresses give the default city, others the prefix table. */
    private Out location(Req q) throws IOException {
        if (q.param("ak") == null || q.param("ak").isEmpty()) return json(obj("status", "101", "message", "AK参数不存在"));
        String ip = q.param("ip") != null ? q.param("ip") : q.remote;
        JsonObject city = null;
        if (ip.matches("\\d{1,3}(\\.\\d{1,3}){3}") || ip.matches("[0-9a-fA-F:]*:[0-9a-fA-F:.]*")) { // literals only, no lookup
            InetAddress a = InetAddress.getByName(ip);
            if (a.isLoopbackAddress() || a.isSiteLocalAddress() || a.isLinkLocalAddress() || a.isAnyLocalAddress()) {
                city = city(str(data, "defaultCity"));
            } else {
                String best = "";
                for (JsonElement e : data.getAsJsonArray("ipCities")) {
                    String prefix = str(e.getAsJsonObject(), "prefix");
                    if (ip.startsWith(prefix) && prefix.length() > best.length()) {
                        best = prefix;
                        city = city(str(e.getAsJsonObject(), "city"));
                    }
                }
            }
        }
        if (city == null) return json(obj("status", "1", "message", "Internal Service Error: ip[" + ip + "] loc failed"));
        String province = str(city, "province"), name = str(city, "name") + "市";
        JsonObject detail = obj("city", name, "city_code", city.get("cityCode"), "province", province);
        JsonObject content = obj("address", province.equals(name) ? name : province + name, "address_detail", detail);
        return json(obj("address", "CN|" + province + "|" + name + "|None|None|0|0", "content", content, "status", "0"));
    }

    // ---------------------------------------------------------------- login and account

    /** The quick-login stand-in's token is "qlt-" + the phone number; the resident is found or made for that number. */
    private Out login(Req q) {
        String token = q.param("token");
        if (token == null || !token.matches("qlt-1\\d{10}")) return fail("一键登录校验失败，请使用其他方式登录");
        String phone = token.substring(4);
        Resident r = owner(phone);
        if (r == null) {
            r = GSON.fromJson(data.get("newResident"), Resident.class);
            r.id = ++nextId;
            r.account = phone;
            residents.put(r.id, r);
        }
        // Sessions never expire: an id stays valid until its resident logs off or the server
        // stops.
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, r.id);
        JsonObject user = obj("account", r.account, "id", r.id, "subscribe", r.subscribe, "username", display(r), "headpic", r.headpic);
        return json(ok("ejbusertoken", sid, "loginUser", user));
    }

    private Out logoff(Resident me) {
        sessions.values().removeIf(id -> id == me.id);
        smsCodes.keySet().removeIf(sid -> !sessions.containsKey(sid));
        residents.remove(me.id);
        items.removeIf(it -> it.residentId == me.id);
        notices.removeIf(n -> n.resdId == me.id);
        for (Item it : items) {
            it.zans.remove(me.id);
            it.cais.remove(me.id);
        }
        return json(ok());
    }

    private JsonObject account(Resident me) {
        JsonObject resident = obj("name", empty(me.name) ? null : me.name, "nickname", empty(me.nickname) ? null : me.nickname,
                "sex", me.sex, "headpic", me.headpic, "userScore", me.userScore, "balance", me.balance, "balance_hours", 0,
                "showName", display(me), "birthday", me.birthday, "id", me.id, "account", me.account, "accountType", 1,
                "coupons", String.valueOf(me.coupons));
        JsonObject extendMap = obj("notpaiedNum", countOrders(me, "notpaied"), "waitServNum", countOrders(me, "waitserv"),
                "yanshouNum", countOrders(me, "yanshou"), "cmtNum", countOrders(me, "cmt"), "myorders", String.valueOf(me.orders.size()),
                "cardBalance", me.cardBalance, "coupons", String.valueOf(me.coupons), "dyncScore", String.valueOf(me.userScore));
        return ok("resident", resident, "extendMap", extendMap, "orderLists", data.get("orderLists"));
    }

    private static String countOrders(Resident r, String status) {
        return String.valueOf(r.orders.stream().filter(o -> status.equals(o.status)).count());
    }

    /** No caller in the app yet: takes name, nickname, sex, birthday from a form or a JSON body. */
    private Out updateResident(Req q, Resident me) {
        Map<String, String> fields = new HashMap<>(q.params);
        String body = new String(q.body, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) fields.put(e.getKey(), e.getValue().getAsString());
            }
        }
        me.name = fields.getOrDefault("name", me.name);
        me.nickname = fields.getOrDefault("nickname", me.nickname);
        me.sex = fields.getOrDefault("sex", me.sex);
        me.birthday = fields.getOrDefault("birthday", me.birthday);
        return json(account(me));
    }

    /** A PNG of a 4-digit code, remembered for the session (or the caller's address without one). */
    private Out imageCode(Req q) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(random.nextInt(10));
        imageCodes.put(caller(q), code.toString());
        int scale = 6, w = 18 * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, random.nextInt(8) == 0 ? 0xBBBBBB : 0xF4F4F4);
        for (int d = 0; d < 4; d++) {
            String glyph = DIGITS[code.charAt(d) - '0'];
            for (int k = 0; k < 15; k++) {
                if (glyph.charAt(k) != '1') continue;
                int x0 = scale + d * 4 * scale + (k % 3) * scale, y0 = scale + (k / 3) * scale;
                for (int x = x0; x < x0 + scale; x++) for (int y = y0; y < y0 + scale; y++) img.setRGB(x, y, 0x2255AA);
            }
        }
        return new Out(200, "image/png", png(img));
    }

    private static String caller(Req q) {
        return q.sid != null ? "sid:" + q.sid : "ip:" + q.remote;
    }

    /** Checks (and uses up) the image code; right: "sends" a 6-digit SMS code by printing it. */
    private Out smsCode(Req q, Resident me) {
        String mobile = q.param("mobile"), vcode = q.param("vcode");
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (owner(mobile) != null && owner(mobile) != me) return fail("该手机号已被使用");
        String expected = imageCodes.remove(caller(q));
        if (expected == null || vcode == null || !expected.equals(vcode.trim())) return json(err("51", "图形验证码错误"));
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(q.sid, mobile + ":" + code);
        System.out.println("[stand-in] SMS to " + mobile + ": " + code);
        return json(ok("validGraph", true));
    }

    private Out changePhone(Req q, Resident me) {
        String phone = q.param("newphone"), code = q.param("smsCode"), sent = smsCodes.get(q.sid);
        if (phone == null || code == null || sent == null || !sent.equals(phone + ":" + code.trim())) return fail("短信验证码错误");
        if (owner(phone) != null && owner(phone) != me) return fail("该手机号已被使用");
        smsCodes.remove(q.sid);
        me.account = phone;
        return json(ok());
    }

    private Resident owner(String phone) {
        for (Resident r : residents.values()) if (phone.equals(r.account)) return r;
        return null;
    }

    // ---------------------------------------------------------------- home

    /** A city of the data file by name, with or without 市; null if it has none. */
    private JsonObject city(String name) {
        String n = name == null ? "" : name.trim().replaceFirst("市$", "");
        for (JsonElement e : data.getAsJsonArray("cities")) if (str(e.getAsJsonObject(), "name").equals(n)) return e.getAsJsonObject();
        return null;
    }

    /** The services a city lists under `list`, each with the keys given. */
    private JsonArray services(JsonObject city, String list, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement name : city.getAsJsonArray(list)) {
            for (JsonElement s : data.getAsJsonArray("services")) {
                if (!str(s.getAsJsonObject(), "name").equals(name.getAsString())) continue;
                JsonObject o = new JsonObject();
                for (String k : keys) o.add(k, s.getAsJsonObject().get(k));
                out.add(o);
            }
        }
        return out;
    }

    /** A test names a field of the next city index (e.g. "indexCluster", "bannerItems") to have it left out. */
    public static volatile String dropNext;

    /** An unknown or empty city gets the default city's cluster (the app shows it only if the names match). */
    private Out cityIndex(String name) {
        JsonObject c = city(name) != null ? city(name) : city(str(data, "defaultCity"));
        JsonObject cluster = obj("city", str(c, "name"), "bannerItems", c.get("banners"),
                "classesItems", services(c, "classes", "name", "indeximg", "indexurl", "indexslogan"),
                "hotclassesItems", services(c, "hot", "name", "indeximg", "indexurl", "hotslogan"),
                "topClassesItemsList", services(c, "top", "name", "indeximg", "indexurl", "serviceType", "indexslogan"));
        List<String> names = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("cities")) names.add(str(e.getAsJsonObject(), "name"));
        JsonObject index = ok("keFuPhone", str(c, "keFuPhone"), "attentionTxt", str(data, "attentionTxt"),
                "kaitongcities", String.join(",", names), "indexCluster", cluster);
        if (dropNext != null && (index.remove(dropNext) != null || cluster.remove(dropNext) != null)) dropNext = null;
        return json(index);
    }

    private Out supportCities() {
        JsonArray hot = new JsonArray(), all = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            all.add(str(c, "name"));
            if (c.get("hotCity").getAsBoolean()) hot.add(str(c, "name"));
        }
        return json(ok("hotcities", hot, "othercities", all));
    }

    private Out recommended(String cityName) {
        JsonObject c = city(cityName);
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("helpers")) {
            JsonObject h = e.getAsJsonObject();
            if (c == null || !str(h, "city").equals(str(c, "name")) || !h.get("recommended").getAsBoolean()) continue;
            JsonObject servicer = new JsonObject();
            for (String k : new String[]{"name", "exp", "originPlace", "maxArtCount", "accountType", "headpic", "shuxiang", "age"}) {
                servicer.add(k, h.get(k));
            }
            list.add(obj("mdservid", h.get("mdservid"), "servicer", servicer, "extend", obj("nation", h.get("nation")), "tags", h.get("tags")));
        }
        return json(ok("ayilist", list));
    }

    private Out newestNotices() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notices")) list.add(e.getAsJsonObject());
        list.sort((a, b) -> Integer.compare(a.get("daysAgo").getAsInt(), b.get("daysAgo").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject n : list) {
            Date day = new Date(System.currentTimeMillis() - n.get("daysAgo").getAsLong() * 86400000L);
            out.add(obj("title", str(n, "title"), "showtime", new SimpleDateFormat("yyyy-MM-dd").format(day)));
        }
        boolean fresh = !list.isEmpty() && list.get(0).get("daysAgo").getAsInt() <= data.get("newNoticeDays").getAsInt();
        return json(ok("hasNewNotice", fresh, "notices", out));
    }

    /** cityAds is a JSON string holding the list (the app reads it with optString). */
    private Out cityAds(String cityName) {
        JsonObject c = city(cityName);
        return json(ok("cityAds", c == null ? "[]" : c.getAsJsonArray("ads").toString()));
    }

    // ---------------------------------------------------------------- review feed (userapp/api/bjdync/...)

    private Out feed(String op, Req q, Resident me) throws IOException {
        Item it = item(q.param("bjDynamicCmt.dynId") != null ? q.param("bjDynamicCmt.dynId") : q.param("bjDynamicReply.dynId"));
        int servicerId = toInt(q.param("bjDynamicCmt.servicerId"));
        switch (op) {
            case "queryfamiliarbjdync.do": { // own items, platform items and those of the helpers who served me
                Set<Integer> served = served(me);
                return json(settings(me, "bjDyncCmtViews", views(page(newestFirst(items.stream()
                        .filter(x -> x.residentId == me.id || x.cmtType < 0 || served.contains(x.servicerId))
                        .collect(Collectors.toList())), q.param("pageIndex")), me)));
            }
            case "queryonebjdync.do":
                if (helper(servicerId) == null) return fail("帮姐不存在");
                return json(settings(me, "servicer", servicerMin(servicerId), "bjDyncCmtViews", views(page(newestFirst(
                        items.stream().filter(x -> x.servicerId == servicerId).collect(Collectors.toList())), q.param("pageIndex")), me)));
            case "checkservcandp.do": // 3: may inquire and complain; 0: neither (not served by this helper)
                return json(ok("candianping", served(me).contains(servicerId) ? "3" : "0"));
            case "zanorcai.do": { // 1 my like, 2 my dislike (the app never takes one back, and shows a like once)
                if (it == null) return fail("动态不存在");
                ("2".equals(q.param("zanorcai")) ? it.cais : it.zans).add(me.id);
                return json(ok("zanCount", it.zans.size(), "caiCount", it.cais.size(), "hasZan", it.zans.contains(me.id)));
            }
            case "replybjdynccmt.do":
                return reply(q, me, it);
            case "querymorereplies.do": {
                if (it == null) return fail("动态不存在");
                JsonArray all = new JsonArray();
                for (Reply r : it.replies) all.add(replyJson(r, it));
                return json(ok("bjDyncReplies", all));
            }
            case "loadbjdynccmtdetail.do":
                return it == null ? fail("动态不存在") : json(ok("viewItem", view(it, me, true)));
            case "updateresdnick.do": {
                String nick = q.param("nick") == null ? "" : q.param("nick").trim();
                if (nick.isEmpty() || nick.length() > 12) return fail("昵称长度为1到12个字");
                me.nickname = nick;
                return json(ok("nick", nick));
            }
            case "switchresdsetting.do":
                if (!"0".equals(q.param("onoff")) && !"1".equals(q.param("onoff"))) return fail("参数错误");
                me.notifyOnOff = Integer.parseInt(q.param("onoff"));
                return json(settings(me));
            case "countresdunreadnoticesnum.do":
                return json(ok("unreadNotices", String.valueOf(notices.stream().filter(n -> n.resdId == me.id && !n.read).count())));
            case "listresdunreadnotices.do": { // and marks them read
                List<Notice> unread = notices.stream().filter(n -> n.resdId == me.id && !n.read).collect(Collectors.toList());
                JsonObject o = ok("bjDyncNoticeViews", noticeViews(unread));
                unread.forEach(n -> n.read = true);
                return json(o);
            }
            case "listresdhisnotices.do":
                return json(settings(me, "bjDyncNoticeViews", noticeViews(page(notices.stream()
                        .filter(n -> n.resdId == me.id).collect(Collectors.toList()), q.param("pageIndex")))));
            case "todating.do":
            case "tobjdynccmt.do": { // the helpers who served me (the one asked for first) with the names of their orders
                List<Integer> ids = new ArrayList<>(served(me));
                if (ids.remove((Integer) servicerId)) ids.add(0, servicerId);
                JsonArray list = new JsonArray();
                for (int id : ids) {
                    JsonArray names = new JsonArray();
                    me.orders.stream().filter(x -> x.helperId == id).map(x -> x.name).distinct().forEach(names::add);
                    list.add(obj("servicer", servicerMin(id), "orderNameList", names));
                }
                return json(ok("userScore", me.userScore, "servViewList", list));
            }
            case "addbjdating.do":
                return post(q, me, 4);
            case "addbjdynccmt.do":
                return post(q, me, 2);
            default:
                return json(404, err("404", "no such endpoint"));
        }
    }

    /** Stores a reply; the item's owner and the resident replied to (not the sender) get a notice. */
    private Out reply(Req q, Resident me, Item it) {
        String content = q.param("bjDynamicReply.content") == null ? "" : q.param("bjDynamicReply.content").trim();
        if (it == null) return fail("动态不存在");
        if (content.isEmpty()) return fail("回复内容不能为空");
        int parentRid = toInt(q.param("bjDynamicReply.parentRid"));
        Reply parent = it.replies.stream().filter(r -> r.rid == parentRid).findFirst().orElse(null);
        Reply r = new Reply();
        r.rid = ++nextId;
        r.dynId = it.dynId;
        r.content = content;
        r.time = System.currentTimeMillis();
        r.senderRole = "resd";
        r.senderId = me.id;
        r.senderName = display(me);
        if (parent != null) {
            r.parentRid = parent.rid;
            r.receiverRole = parent.senderRole;
            r.receiverId = parent.senderId;
            r.receiverName = who(parent.senderRole, parent.senderId, parent.senderName);
        }
        it.replies.add(0, r);
        Set<Integer> to = new LinkedHashSet<>();
        if (it.residentId != 0) to.add(it.residentId);
        if (parent != null && "resd".equals(parent.senderRole)) to.add(parent.senderId);
        to.remove(me.id);
        for (int id : to) {
            if (!residents.containsKey(id)) continue;
            Notice n = new Notice();
            n.id = ++nextId;
            n.resdId = id;
            n.dynId = it.dynId;
            n.topTitle = title(it);
            n.senderName = r.senderName;
            n.content = content;
            n.time = r.time;
            n.read = residents.get(id).notifyOnOff == 0; // notify switched off: history only
            notices.add(n);
        }
        return json(ok("bjDynamicReply", replyJson(r, it)));
    }

    /** An inquiry (4) or a complaint (2) about a helper who served me; costs points; photos are kept and served back. */
    private Out post(Req q, Resident me, int cmtType) throws IOException {
        String content = q.param("bjDynamicCmt.content") == null ? "" : q.param("bjDynamicCmt.content").trim();
        String names = q.param("bjDynamicCmt.orderNames");
        Item it = new Item();
        it.servicerId = toInt(q.param("bjDynamicCmt.servicerId"));
        if (content.length() < 5) return fail("内容至少5个字");
        if (!served(me).contains(it.servicerId)) return fail("只能评价为您服务过的帮姐");
        if (me.userScore < POST_COST) return fail("积分不足");
        it.dynId = ++nextId;
        it.residentId = me.id;
        it.cmtType = cmtType;
        it.content = content;
        it.time = System.currentTimeMillis();
        it.orderNames = empty(names) ? null : names;
        List<String> pics = new ArrayList<>();
        for (byte[] f : q.files) {
            boolean png = f.length > 3 && f[0] == (byte) 0x89 && f[1] == 'P' && f[2] == 'N' && f[3] == 'G';
            String name = "d" + it.dynId + "_" + pics.size() + (png ? ".png" : ".jpg");
            Files.write(uploads.resolve(name), f);
            pics.add("upload/small/" + name);
        }
        it.picUris = pics.isEmpty() ? null : String.join(",", pics);
        items.add(it);
        me.userScore -= POST_COST;
        return json(ok("dynId", it.dynId, "userScore", me.userScore));
    }

    /** Uploaded photos, under upload/small/ and (the app's big-image path) upload/original/. */
    private Out upload(String path) throws IOException {
        Matcher m = Pattern.compile("upload/(?:small|original)/([A-Za-z0-9_]+\\.(png|jpg))").matcher(path);
        if (!m.matches() || !Files.exists(uploads.resolve(m.group(1)))) {
            return new Out(404, "text/html; charset=utf-8", ("not found: " + esc(path)).getBytes(StandardCharsets.UTF_8));
        }
        return new Out(200, m.group(2).equals("png") ? "image/png" : "image/jpeg", Files.readAllBytes(uploads.resolve(m.group(1))));
    }

    private Item item(String dynId) {
        int id = toInt(dynId);
        return items.stream().filter(it -> it.dynId == id).findFirst().orElse(null);
    }

    private Set<Integer> served(Resident r) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Order o : r.orders) if (helper(o.helperId) != null) ids.add(o.helperId);
        return ids;
    }

    private JsonObject helper(int id) {
        for (JsonElement e : data.getAsJsonArray("helpers")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private JsonObject servicerMin(int id) {
        JsonObject h = helper(id);
        return obj("id", id, "name", h == null ? "" : str(h, "name"), "headpic", h == null ? null : str(h, "headpic"));
    }

    /** rtncode 200 plus my score and notify switch (read by the feed pages and the notice settings). */
    private static JsonObject settings(Resident me, Object... more) {
        return merge(ok("userScore", me.userScore, "notifyOnoff", me.notifyOnOff,
                "resdSetting", obj("resdid", me.id, "notifyOnOff", me.notifyOnOff, "nick", display(me))), more);
    }

    private static List<Item> newestFirst(List<Item> list) {
        list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.dynId, a.dynId));
        return list;
    }

    private static <T> List<T> page(List<T> list, String pageIndex) {
        int from = (Math.max(1, toInt(pageIndex)) - 1) * PAGE;
        return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private JsonArray views(List<Item> list, Resident me) {
        JsonArray out = new JsonArray();
        for (Item it : list) out.add(view(it, me, false));
        return out;
    }

    /** One feed item in the BjDyncCmtViewsBean shape; the feed carries at most 6 replies, the detail all. */
    private JsonObject view(Item it, Resident me, boolean allReplies) {
        JsonObject h = helper(it.servicerId);
        Resident owner = residents.get(it.residentId);
        String ownerName = owner == null ? null : display(owner);
        JsonObject cmt = obj("dynId", it.dynId, "cmtId", String.valueOf(it.dynId), "residentId", it.residentId,
                "servicerId", it.servicerId, "title", title(it), "content", it.content, "commentTime", time(it.time),
                "hasPics", it.picUris == null ? 0 : 1, "cmtStatus", 1, "replyCount", it.replies.size(),
                "zanCount", it.zans.size(), "caiCount", it.cais.size(),
                "servicerName", h == null ? null : str(h, "name"), "servicerHeadimg", h == null ? null : str(h, "headpic"),
                "resdShowName", ownerName, "senderRole", owner == null ? "sys" : "resd", "senderName", ownerName,
                "cmtType", it.cmtType, "cmtlevel", it.cmtlevel, "orderNames", it.orderNames, "picUris", it.picUris,
                "linkUrl", it.linkUrl, "linkPicUri", it.linkPicUri, "linkTitle", it.linkTitle);
        JsonArray names = new JsonArray();
        if (it.orderNames != null) for (String n : it.orderNames.split(",")) names.add(n);
        int limit = allReplies ? it.replies.size() : Math.min(FEED_REPLIES, it.replies.size());
        JsonArray replies = new JsonArray();
        for (Reply r : it.replies.subList(0, limit)) replies.add(replyJson(r, it));
        JsonArray zans = new JsonArray();
        for (int id : it.zans) {
            if (residents.containsKey(id)) zans.add(obj("resdid", id, "dynId", it.dynId, "resdHeadPic", residents.get(id).headpic));
        }
        return obj("bjDynamicCmt", cmt, "residentMin", owner == null ? null : residentMin(owner), "orderNames", names,
                "replies", replies, "zanList", zans, "hasZan", it.zans.contains(me.id), "hasCai", it.cais.contains(me.id),
                "showTime", ago(it.time), "contentTooLong", false, "isSeeFullReply", limit == it.replies.size());
    }

    private JsonObject residentMin(Resident r) {
        long cmtCount = items.stream().flatMap(x -> x.replies.stream()).filter(y -> "resd".equals(y.senderRole) && y.senderId == r.id).count();
        return obj("id", r.id, "name", r.name, "nickname", r.nickname, "sex", toInt(r.sex), "headpic", r.headpic,
                "releaseCount", items.stream().filter(x -> x.residentId == r.id).count(), "inviteCount", 0,
                "cmtCount", cmtCount, "userScore", r.userScore, "account", mask(r.account), "accountType", 1);
    }

    /** receiverName is "" for a reply to the item itself (the app reads it without a null check). */
    private JsonObject replyJson(Reply r, Item it) {
        return obj("rid", r.rid, "dynId", r.dynId, "parentRid", r.parentRid, "replyTime", time(r.time), "content", r.content,
                "topResdid", it.residentId, "servid", it.servicerId, "senderRole", r.senderRole, "senderId", r.senderId,
                "senderName", who(r.senderRole, r.senderId, r.senderName), "receiverRole", r.receiverRole,
                "receiverId", r.receiverId, "receiverName", r.parentRid == 0 ? "" : who(r.receiverRole, r.receiverId, r.receiverName),
                "cmtStatus", 1);
    }

    private static JsonArray noticeViews(List<Notice> list) {
        JsonArray out = new JsonArray();
        list.stream().sorted((a, b) -> Integer.compare(b.id, a.id)).forEach(n -> out.add(obj("dynId", n.dynId,
                "topTitle", n.topTitle, "senderName", n.senderName, "content", n.content, "noticeTime", time(n.time))));
        return out;
    }

    // ---------------------------------------------------------------- small helpers

    /** The current name of a reply's sender or receiver: a resident's display name, a helper's name, else the stored one. */
    private String who(String role, int id, String fallback) {
        if ("resd".equals(role) && residents.containsKey(id)) return display(residents.get(id));
        if ("serv".equals(role) && helper(id) != null) return str(helper(id), "name");
        return fallback == null ? "" : fallback;
    }

    private String title(Item it) {
        String helperName = helper(it.servicerId) == null ? "" : str(helper(it.servicerId), "name");
        if (it.cmtType == 2) return "吐槽了" + helperName;
        if (it.cmtType == 4) return "打听了" + helperName;
        return it.content.length() > 20 ? it.content.substring(0, 20) + "…" : it.content;
    }

    private static String display(Resident r) {
        return !empty(r.nickname) ? r.nickname : !empty(r.name) ? r.name : mask(r.account);
    }

    private static String mask(String phone) {
        return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static String ago(long millis) {
        long min = Math.max(0, (System.currentTimeMillis() - millis) / 60000);
        return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : new SimpleDateFormat("MM-dd").format(new Date(millis));
    }

    /** A 48x48 PNG whose colour follows the path, for any image path the data names (headpics, banners, the logo). */
    private static byte[] placeholder(String path) throws IOException {
        int rgb = 0x808080 | (path.hashCode() & 0x7F7F7F);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, x < 3 || y < 3 || x > 44 || y > 44 ? 0xFFFFFF : rgb);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small zip standing for the APK: a download completes, nothing installs. */
    private static byte[] makeApk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
            zip.write(("version=" + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[2048]);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
