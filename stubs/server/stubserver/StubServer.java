/*
 * Stand-in for the servers of the tea-art (茶艺师) quiz app, which cannot be reached from here.
 *
 * It answers, on one port and for every host name the app writes, the endpoints the app calls:
 * the quiz service (/miniapp/cysst/cysst.ashx: classes, questions, user level, unlocking, the exam
 * paper, the wrong-question book), the start config, the version check, the ad-action counter,
 * the WeChat sign-in service and account endpoints (sign-in, user info, log out, write off) and
 * the VIP service (VIP info, wares, WeChat-pay order creation). The app is pointed at it with the
 * system property app.server (see HttpUtil); repeated slashes in the path ("//miniapp/...") are
 * collapsed before matching.
 *
 * Requests are UTF-8 form posts that carry deviceid and token. Answers are JSON with an int
 * status (0 ok, 1 error with msg, 2 login needed with msg, 100 question set finished); the text
 * fields that the app URL-decodes are sent URL-encoded. Questions, classes, wares, lock points and
 * the latest version come from the classpath resource /stubserver/data.json. All user state
 * (levels, unlock limits, sign-ins, orders) lives in memory and is lost on stop.
 *
 * No payment is ever completed here: createOrder stores an unpaid order and nothing marks it
 * paid, so every user stays non-VIP.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StubServer {

    /** Questions a user may answer in a category before unlocking more (the unlock limit). */
    static final int INITIAL_LIMIT = 3;
    /** Questions open to users without VIP in a category; question FREE_LEVELS + 1 on needs VIP. */
    static final int FREE_LEVELS = 6;

    static final String DATA_RESOURCE = "/stubserver/data.json";
    static final String HEAD_IMAGE_PATH = "/miniapp/com/img/head.png";

    static final String MSG_LOGIN = "登录已失效，请重新登录";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Data data;
    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();

    // ---- in-memory state, guarded by lock ----
    /** State key ("u:" + userid when signed in, else "d:" + deviceid) to the user's progress. */
    private final Map<String, UserState> states = new HashMap<>();
    private final Map<String, String> tokenToUser = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codeToUser = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Integer> adActions = new HashMap<>();
    private int nextUserNo = 10001;
    private int nextOrderNo = 1;
    private byte[] headImage;

    private StubServer(int port) throws IOException {
        this.data = Data.load();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to hand to the app as app.server, e.g. "http://127.0.0.1:18080". */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** How many submitAdAction calls arrived for the scene (for tests). */
    public int adActionCount(String scene) {
        synchronized (lock) {
            return adActions.getOrDefault(scene, 0);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = start(port);
        System.out.println("stub server listening on " + s.url());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = normalizePath(requestPath(ex.getRequestURI()));
            if (path.equalsIgnoreCase(HEAD_IMAGE_PATH)) {
                sendImage(ex);
                return;
            }
            Map<String, String> form = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = ex.getRequestBody().readAllBytes();
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            JsonObject answer;
            synchronized (lock) {
                answer = route(path, form, ex);
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, error(1, "服务器内部错误：" + e));
        } finally {
            ex.close();
        }
    }

    /**
     * The path of the request target. The app's "//miniapp/..." would parse as a URI with the
     * authority "miniapp", so the path is cut from the raw target instead.
     */
    static String requestPath(URI uri) {
        String raw = uri.getScheme() != null ? uri.getRawPath() : uri.toString();
        if (raw == null) {
            return "/";
        }
        int cut = raw.length();
        for (char c : new char[] {'?', '#'}) {
            int i = raw.indexOf(c);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        raw = raw.substring(0, cut);
        try {
            return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException badEscape) {
            return raw;
        }
    }

    static String normalizePath(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        String p = path.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException badEscape) {
                into.put(k, v);
            }
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject answer) throws IOException {
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private void sendImage(HttpExchange ex) throws IOException {
        byte[] img;
        synchronized (lock) {
            if (headImage == null) {
                headImage = drawHeadImage();
            }
            img = headImage;
        }
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, img.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(img);
        }
    }

    /** A plain 96x96 avatar: a tea-green disc with a cup shape, drawn without fonts. */
    private static byte[] drawHeadImage() throws IOException {
        BufferedImage bi = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x8F, 0xB3, 0x6B));
        g.fillOval(0, 0, 96, 96);
        g.setColor(new Color(0xFD, 0xFD, 0xF9));
        g.fillRoundRect(26, 38, 36, 30, 10, 10);
        g.fillOval(56, 44, 16, 16);
        g.setColor(new Color(0x8F, 0xB3, 0x6B));
        g.fillOval(60, 48, 8, 8);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", bos);
        return bos.toByteArray();
    }

    // ------------------------------------------------------------------ routing

    private JsonObject route(String path, Map<String, String> f, HttpExchange ex) {
        String action = f.getOrDefault("action", "");
        switch (path.toLowerCase(Locale.ROOT)) {
            case "/miniapp/cysst/cysst.ashx":
                switch (action) {
                    case "getClass": return getClass(f);
                    case "getNextTi": return getNextTi(f);
                    case "reportUserLevel": return reportUserLevel(f);
                    case "addLimitLevels": return addLimitLevels(f);
                    case "getTi": return getTi(f);
                    case "getTiKaoshi": return getTiKaoshi(f);
                    default: return unknownAction(action);
                }
            case "/miniapp/com/config.ashx":
                return oneAction(action, "getStartAppConfig") ? getStartAppConfig() : unknownAction(action);
            case "/miniapp/com/version.ashx":
                return oneAction(action, "checkVersion") ? checkVersion(f) : unknownAction(action);
            case "/miniapp/com/adaction.ashx":
                return oneAction(action, "submitAdAction") ? submitAdAction(f) : unknownAction(action);
            case "/webservice/account/wxlogin.ashx":
                return wxLogin(f, ex);
            case "/webservice/account/userinfo.ashx":
                return oneAction(action, "getUserInfo") ? getUserInfo(f, ex) : unknownAction(action);
            case "/webservice/account/loginout.ashx":
                return loginOut(f);
            case "/webservice/account/account.ashx":
                return "WriteOff".equals(action) ? writeOff(f) : unknownAction(action);
            case "/miniapp/com/vip/vip.ashx":
                switch (action) {
                    case "getUserVipInfo": return getUserVipInfo(f);
                    case "getVipWares": return getVipWares();
                    default: return unknownAction(action);
                }
            case "/miniapp/com/vip/pay/wx/createorder.ashx":
                return createOrder(f);
            default:
                return error(1, "未知的接口：" + path);
        }
    }

    /** Endpoints with one action also accept a form without action. */
    private static boolean oneAction(String action, String expected) {
        return action.isEmpty() || action.equals(expected);
    }

    private static JsonObject unknownAction(String action) {
        return error(1, "未知的操作：" + (action.isEmpty() ? "(缺少action)" : action));
    }

    // ------------------------------------------------------------------ quiz service

    /** getClass {slevel}: the level's classes and its per-type question counts. */
    private JsonObject getClass(Map<String, String> f) {
        Level level = data.level(f.get("slevel"));
        if (level == null) {
            return error(1, "没有这个等级的题目");
        }
        JsonArray items = new JsonArray();
        for (Clazz c : level.classes) {
            JsonObject o = new JsonObject();
            o.addProperty("classid", c.classid);
            o.addProperty("classname", enc(c.classname));
            o.addProperty("locktype", c.locktype);
            o.addProperty("ticount", String.valueOf(c.questions.size()));
            o.addProperty("slevel", level.slevel);
            items.add(o);
        }
        JsonObject r = ok();
        r.add("items", items);
        r.addProperty("xzcount", level.byType("xuanze").size());
        r.addProperty("pdcount", level.byType("panduan").size());
        return r;
    }

    /** getNextTi {slevel, classid, stype, tlevel}: question number tlevel of the category. */
    private JsonObject getNextTi(Map<String, String> f) {
        Category cat = category(f);
        if (cat == null) {
            return error(1, "题目分类不存在");
        }
        UserState us = stateFor(f);
        Progress p = us.progress(cat.key);
        int total = cat.questions.size();
        int tlevel = Math.max(1, parseInt(f.get("tlevel"), 1));
        if (tlevel > total) {
            JsonObject r = ok();
            r.addProperty("status", 100);
            r.addProperty("msg", enc("恭喜，本组题目已全部完成"));
            r.addProperty("total_lv", String.valueOf(total));
            r.addProperty("user_level", String.valueOf(p.userLevel));
            return r;
        }
        if (tlevel > p.userLevel) {
            return error(1, "请先完成第" + p.userLevel + "题");
        }
        boolean vip = isVip(f);
        boolean hasNext = tlevel < total;
        JsonObject r = question(cat.questions.get(tlevel - 1), tlevel);
        r.addProperty("status", 0);
        r.addProperty("msg", "");
        r.addProperty("total_lv", String.valueOf(total));
        r.addProperty("user_level", String.valueOf(p.userLevel));
        r.addProperty("next_level_need_unlock", hasNext && tlevel + 1 > p.limit ? "1" : "0");
        r.addProperty("next_level_must_vip", hasNext && tlevel + 1 > FREE_LEVELS && !vip ? "1" : "0");
        return r;
    }

    /** reportUserLevel {.., tlevel}: question tlevel answered, so the next one opens if allowed. */
    private JsonObject reportUserLevel(Map<String, String> f) {
        Category cat = category(f);
        if (cat == null) {
            return error(1, "题目分类不存在");
        }
        Progress p = stateFor(f).progress(cat.key);
        int total = cat.questions.size();
        int tlevel = parseInt(f.get("tlevel"), -1);
        if (tlevel < 1 || tlevel > total) {
            return error(1, "题号无效");
        }
        if (tlevel > p.userLevel) {
            return error(1, "请先完成第" + p.userLevel + "题");
        }
        int next = tlevel + 1;
        boolean vip = isVip(f);
        if (next <= total && !vip) {
            if (next > FREE_LEVELS) {
                return error(1, "开通VIP会员后可继续答题");
            }
            if (next > p.limit) {
                return error(1, "请先解锁后续题目");
            }
        }
        p.userLevel = Math.max(p.userLevel, Math.min(next, total));
        JsonObject r = ok();
        r.addProperty("user_level", String.valueOf(p.userLevel));
        r.addProperty("total_lv", String.valueOf(total));
        return r;
    }

    /** addLimitLevels {.., unlock_cnt}: opens unlock_cnt more questions of the category. */
    private JsonObject addLimitLevels(Map<String, String> f) {
        Category cat = category(f);
        if (cat == null) {
            return error(1, "题目分类不存在");
        }
        int cnt = parseInt(f.get("unlock_cnt"), 0);
        if (cnt <= 0) {
            return error(1, "解锁数量无效");
        }
        Progress p = stateFor(f).progress(cat.key);
        p.limit = (int) Math.min(100000L, (long) p.limit + cnt);
        JsonObject r = ok();
        r.addProperty("msg", enc("解锁成功"));
        r.addProperty("limit", String.valueOf(p.limit));
        return r;
    }

    /** getTi {slevel, classid, stype}: every question of the category (wrong-question book). */
    private JsonObject getTi(Map<String, String> f) {
        Category cat = category(f);
        if (cat == null) {
            return error(1, "题目分类不存在");
        }
        return questionList(cat.questions);
    }

    /** getTiKaoshi {slevel}: the level's exam paper, choice questions first, then true/false. */
    private JsonObject getTiKaoshi(Map<String, String> f) {
        Level level = data.level(f.get("slevel"));
        if (level == null) {
            return error(1, "没有这个等级的试卷");
        }
        List<Question> paper = new ArrayList<>(level.byType("xuanze"));
        paper.addAll(level.byType("panduan"));
        return questionList(paper);
    }

    private JsonObject questionList(List<Question> qs) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < qs.size(); i++) {
            JsonObject q = question(qs.get(i), i + 1);
            q.addProperty("total_lv", String.valueOf(qs.size()));
            items.add(q);
        }
        JsonObject r = ok();
        r.add("items", items);
        return r;
    }

    /** A question as the app's TiMuBean reads it; its text getters URL-decode these fields. */
    private static JsonObject question(Question q, int lv) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", q.tid);
        o.addProperty("slevel", q.slevel);
        o.addProperty("classid", q.clazz.classid);
        o.addProperty("classname", enc(q.clazz.classname));
        o.addProperty("locktype", q.clazz.locktype);
        o.addProperty("stype", enc(q.stype));
        o.addProperty("timu", enc(q.timu));
        o.addProperty("optiona", enc(q.optiona));
        o.addProperty("optionb", enc(q.optionb));
        o.addProperty("optionc", enc(q.optionc));
        o.addProperty("optiond", enc(q.optiond));
        o.addProperty("answer", q.answer);
        o.addProperty("lv", String.valueOf(lv));
        return o;
    }

    /** The category of a form: the class (classid set) or the question type (classid "", stype). */
    private Category category(Map<String, String> f) {
        Level level = data.level(f.get("slevel"));
        if (level == null) {
            return null;
        }
        String classid = f.getOrDefault("classid", "");
        if (!classid.isEmpty()) {
            for (Clazz c : level.classes) {
                if (c.classid.equals(classid)) {
                    return new Category(level.slevel + "/class/" + classid, c.questions);
                }
            }
            return null;
        }
        String stype = f.getOrDefault("stype", "");
        if (stype.equals("xuanze") || stype.equals("panduan")) {
            return new Category(level.slevel + "/type/" + stype, level.byType(stype));
        }
        return null;
    }

    // ------------------------------------------------------------------ config, version, ads

    private JsonObject getStartAppConfig() {
        StartConfig c = data.startConfig;
        JsonObject r = ok();
        r.addProperty("show_pay_confirm", c.show_pay_confirm);
        r.addProperty("share_text", enc(c.share_text));
        r.addProperty("kp_cd_sec", c.kp_cd_sec);
        r.addProperty("force_active", "0");
        r.addProperty("show_smrz_dlg", "0");
        JsonArray points = new JsonArray();
        for (LockPoint lp : c.locked_points) {
            JsonObject o = new JsonObject();
            o.addProperty("scene", lp.scene);
            o.addProperty("scenename", lp.scenename);
            o.addProperty("locktype", lp.locktype);
            points.add(o);
        }
        r.add("locked_points", points);
        r.add("tj_points", new JsonArray());
        return r;
    }

    /** checkVersion {version}: isupdate "1" when the data file's version is newer. */
    private JsonObject checkVersion(Map<String, String> f) {
        VersionInfo v = data.version;
        boolean newer = compareVersions(v.version, f.getOrDefault("version", "")) > 0;
        JsonObject r = ok();
        r.addProperty("isupdate", newer ? "1" : "0");
        r.addProperty("version", v.version);
        r.addProperty("url", newer ? v.url : "");
        // Plain text without '%' or '+', so it reads the same whether or not the app decodes it.
        r.addProperty("msg", newer ? v.msg : "");
        return r;
    }

    /** Compares dotted versions by their numeric parts ("1.10" > "1.9"; missing parts are 0). */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? leadingNumber(pa[i]) : 0;
            long y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return Long.compare(x, y);
            }
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int end = 0;
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }

    private JsonObject submitAdAction(Map<String, String> f) {
        String scene = f.getOrDefault("scene", "");
        int n = adActions.getOrDefault(scene, 0) + 1;
        adActions.put(scene, n);
        JsonObject r = ok();
        r.addProperty("count", n);
        return r;
    }

    // ------------------------------------------------------------------ accounts

    /** WxLogin {code}: any code signs in as the WeChat user that the code names. */
    private JsonObject wxLogin(Map<String, String> f, HttpExchange ex) {
        String code = f.getOrDefault("code", "");
        if (code.isEmpty()) {
            return error(1, "微信登录失败，请重试");
        }
        String userid = codeToUser.get(code);
        Account a = userid == null ? null : accounts.get(userid);
        if (a == null) {
            a = new Account();
            a.userid = String.valueOf(nextUserNo++);
            a.nickname = data.user.nickname + a.userid.substring(a.userid.length() - 4);
            accounts.put(a.userid, a);
            codeToUser.put(code, a.userid);
            // A new account starts with the progress made on this device while logged out.
            UserState dev = states.get("d:" + f.getOrDefault("deviceid", ""));
            states.put("u:" + a.userid, dev == null ? new UserState() : dev.copy());
        }
        String token = randomHex(16);
        tokenToUser.put(token, a.userid);
        JsonObject r = ok();
        r.addProperty("token", token);
        r.addProperty("userid", a.userid);
        r.addProperty("nickname", enc(a.nickname));
        r.addProperty("headurl", enc(headUrl(ex)));
        return r;
    }

    private JsonObject getUserInfo(Map<String, String> f, HttpExchange ex) {
        Account a = loggedIn(f);
        if (a == null) {
            return error(2, MSG_LOGIN);
        }
        JsonObject r = ok();
        r.addProperty("userid", a.userid);
        r.addProperty("nickname", enc(a.nickname));
        r.addProperty("headurl", enc(headUrl(ex)));
        return r;
    }

    private JsonObject loginOut(Map<String, String> f) {
        if (loggedIn(f) == null) {
            return error(2, MSG_LOGIN);
        }
        tokenToUser.remove(f.get("token"));
        JsonObject r = ok();
        r.addProperty("msg", enc("已退出登录"));
        return r;
    }

    /** WriteOff: deletes the signed-in user with its tokens, progress and orders. */
    private JsonObject writeOff(Map<String, String> f) {
        Account a = loggedIn(f);
        if (a == null) {
            return error(2, MSG_LOGIN);
        }
        accounts.remove(a.userid);
        states.remove("u:" + a.userid);
        tokenToUser.values().removeIf(a.userid::equals);
        codeToUser.values().removeIf(a.userid::equals);
        orders.values().removeIf(o -> o.userid.equals(a.userid));
        JsonObject r = ok();
        r.addProperty("msg", enc("账号已注销"));
        return r;
    }

    private String headUrl(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + port();
        }
        return "http://" + host + HEAD_IMAGE_PATH;
    }

    // ------------------------------------------------------------------ VIP and billing

    private JsonObject getUserVipInfo(Map<String, String> f) {
        Account a = loggedIn(f);
        if (a == null) {
            return error(2, MSG_LOGIN);
        }
        JsonObject r = ok();
        r.addProperty("isvip", a.vip ? "1" : "0");
        r.addProperty("expire_date", a.vip ? a.vipExpire : "");
        return r;
    }

    private JsonObject getVipWares() {
        JsonArray items = new JsonArray();
        for (Ware w : data.wares) {
            JsonObject o = new JsonObject();
            o.addProperty("waresid", w.waresid);
            o.addProperty("waresname", enc(w.waresname));
            o.addProperty("nprice", enc(w.nprice));
            o.addProperty("oprice", enc(w.oprice));
            o.addProperty("tag", enc(w.tag));
            o.addProperty("canbuy", w.canbuy);
            o.addProperty("buymsg", enc(w.buymsg));
            items.add(o);
        }
        JsonObject r = ok();
        r.add("items", items);
        return r;
    }

    /** createOrder {waresid}: stores an unpaid order and answers the WeChat-pay request fields. */
    private JsonObject createOrder(Map<String, String> f) {
        Account a = loggedIn(f);
        if (a == null) {
            return error(2, MSG_LOGIN);
        }
        Ware w = null;
        for (Ware x : data.wares) {
            if (x.waresid.equals(f.getOrDefault("waresid", ""))) {
                w = x;
            }
        }
        if (w == null) {
            return error(1, "商品不存在");
        }
        if (!"1".equals(w.canbuy)) {
            return error(1, w.buymsg.isEmpty() ? "该商品暂不能购买" : w.buymsg);
        }
        Order o = new Order();
        o.orderid = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", nextOrderNo++);
        o.userid = a.userid;
        o.waresid = w.waresid;
        o.amount = w.nprice;
        o.paid = false;
        orders.put(o.orderid, o);

        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("appid", data.pay.appid);
        signed.put("partnerid", data.pay.partnerid);
        signed.put("prepayid", "wx" + o.orderid + randomHex(6));
        signed.put("package", "Sign=WXPay");
        signed.put("noncestr", randomHex(16));
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String sign = hmacSha256(data.pay.key, joinForm(signed));

        JsonObject od = new JsonObject();
        od.addProperty("appid", signed.get("appid"));
        od.addProperty("partnerid", signed.get("partnerid"));
        od.addProperty("prepayid", enc(signed.get("prepayid")));
        od.addProperty("packagevalue", enc(signed.get("package")));
        od.addProperty("noncestr", signed.get("noncestr"));
        od.addProperty("timestamp", signed.get("timestamp"));
        od.addProperty("sign", enc(sign));
        od.addProperty("orderid", o.orderid);
        JsonObject r = ok();
        r.add("orderData", od);
        return r;
    }

    private static String joinForm(TreeMap<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private static String hmacSha256(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] h = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format(Locale.ROOT, "%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ users

    /** The signed-in account of the form's token, or null. */
    private Account loggedIn(Map<String, String> f) {
        String token = f.getOrDefault("token", "");
        if (token.isEmpty()) {
            return null;
        }
        String userid = tokenToUser.get(token);
        return userid == null ? null : accounts.get(userid);
    }

    /** The state of the user: by token when signed in, else by device id. */
    private UserState stateFor(Map<String, String> f) {
        Account a = loggedIn(f);
        String key = a != null ? "u:" + a.userid : "d:" + f.getOrDefault("deviceid", "");
        return states.computeIfAbsent(key, k -> new UserState());
    }

    private boolean isVip(Map<String, String> f) {
        Account a = loggedIn(f);
        return a != null && a.vip;
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 0);
        r.addProperty("msg", "");
        return r;
    }

    /** An error answer; msg is URL-encoded, as the app decodes it. */
    private static JsonObject error(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", enc(msg));
        return r;
    }

    static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02x", x));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ state types

    private static final class Progress {
        int userLevel = 1;
        int limit = INITIAL_LIMIT;
    }

    private static final class UserState {
        final Map<String, Progress> byCategory = new HashMap<>();

        Progress progress(String categoryKey) {
            return byCategory.computeIfAbsent(categoryKey, k -> new Progress());
        }

        UserState copy() {
            UserState c = new UserState();
            for (Map.Entry<String, Progress> e : byCategory.entrySet()) {
                Progress p = new Progress();
                p.userLevel = e.getValue().userLevel;
                p.limit = e.getValue().limit;
                c.byCategory.put(e.getKey(), p);
            }
            return c;
        }
    }

    private static final class Account {
        String userid;
        String nickname;
        /** Never set: no order is ever marked paid. */
        boolean vip;
        String vipExpire = "";
    }

    private static final class Order {
        String orderid;
        String userid;
        String waresid;
        String amount;
        boolean paid;
    }

    private static final class Category {
        final String key;
        final List<Question> questions;

        Category(String key, List<Question> questions) {
            this.key = key;
            this.questions = questions;
        }
    }

    // ------------------------------------------------------------------ data file

    static final class Data {
        List<Level> levels;
        StartConfig startConfig;
        List<Ware> wares;
        VersionInfo version;
        Pay pay;
        UserDefaults user;

        static Data load() throws IOException {
            try (InputStream in = StubServer.class.getResourceAsStream(DATA_RESOURCE)) {
                if (in == null) {
                    throw new IOException("classpath resource " + DATA_RESOURCE + " not found");
                }
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    Data d = GSON.fromJson(r, Data.class);
                    d.check();
                    return d;
                }
            }
        }

        Level level(String slevel) {
            for (Level l : levels) {
                if (l.slevel.equals(slevel)) {
                    return l;
                }
            }
            return null;
        }

        /** Fills the back references and fails early on a malformed data file. */
        private void check() {
            require(levels != null && !levels.isEmpty(), "levels missing");
            require(startConfig != null && wares != null && version != null && pay != null && user != null,
                    "startConfig, wares, version, pay or user missing");
            if (startConfig.locked_points == null) {
                startConfig.locked_points = new ArrayList<>();
            }
            Set<String> tids = new HashSet<>();
            Set<String> classids = new HashSet<>();
            for (Level l : levels) {
                require(l.slevel != null && l.classes != null, "level without slevel or classes");
                for (Clazz c : l.classes) {
                    require(c.classid != null && !c.classid.isEmpty() && classids.add(c.classid),
                            "class id missing or repeated: " + c.classid);
                    require(!c.classid.contains("xuanze") && !c.classid.contains("panduan"),
                            "class id must not name a question type: " + c.classid);
                    if (c.locktype == null) {
                        c.locktype = "";
                    }
                    require(c.questions != null, "class without questions: " + c.classid);
                    for (Question q : c.questions) {
                        q.clazz = c;
                        q.slevel = l.slevel;
                        require(q.tid != null && tids.add(q.tid), "question id missing or repeated: " + q.tid);
                        require("xuanze".equals(q.stype) || "panduan".equals(q.stype), "bad stype in " + q.tid);
                        q.optiona = q.optiona == null ? "" : q.optiona;
                        q.optionb = q.optionb == null ? "" : q.optionb;
                        q.optionc = q.optionc == null ? "" : q.optionc;
                        q.optiond = q.optiond == null ? "" : q.optiond;
                        String options = "panduan".equals(q.stype) ? "AB" : "ABCD";
                        require(q.answer != null && q.answer.length() == 1 && options.contains(q.answer),
                                "bad answer in " + q.tid);
                    }
                }
            }
            for (Ware w : wares) {
                require(w.waresid != null, "ware without waresid");
                w.tag = w.tag == null ? "" : w.tag;
                w.buymsg = w.buymsg == null ? "" : w.buymsg;
            }
        }

        private static void require(boolean ok, String what) {
            if (!ok) {
                throw new IllegalStateException("bad " + DATA_RESOURCE + ": " + what);
            }
        }
    }

    static final class Level {
        String slevel;
        String name;
        List<Clazz> classes;

        /** The level's questions of one type, in class order. */
        List<Question> byType(String stype) {
            List<Question> out = new ArrayList<>();
            for (Clazz c : classes) {
                for (Question q : c.questions) {
                    if (q.stype.equals(stype)) {
                        out.add(q);
                    }
                }
            }
            return out;
        }
    }

    static final class Clazz {
        String classid;
        String classname;
        String locktype;
        List<Question> questions;
    }

    static final class Question {
        String tid;
        String stype;
        String timu;
        String optiona;
        String optionb;
        String optionc;
        String optiond;
        String answer;
        transient Clazz clazz;
        transient String slevel;
    }

    static final class StartConfig {
        String show_pay_confirm;
        String share_text;
        long kp_cd_sec;
        List<LockPoint> locked_points;
    }

    static final class LockPoint {
        String scene;
        String scenename;
        String locktype;
    }

    static final class Ware {
        String waresid;
        String waresname;
        String nprice;
        String oprice;
        String tag;
        String canbuy;
        String buymsg;
    }

    static final class VersionInfo {
        String version;
        String url;
        String msg;
    }

    static final class Pay {
        String appid;
        String partnerid;
        String key;
    }

    static final class UserDefaults {
        String nickname;
    }
}
