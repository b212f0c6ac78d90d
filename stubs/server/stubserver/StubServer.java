/*
 * Stand-in for the app's servers (quiz service, start config, version check, ad actions, WeChat
 * sign-in and account, VIP info, wares and WeChat-pay orders), on one port for every host the app
 * writes. Answers are JSON with an int status (0 ok, 1 error, 2 login needed, 100 set finished);
 * texts the app URL-decodes go out URL-encoded. Data comes from data.json, user state lives in
 * memory, and no order is ever paid, so every user stays non-VIP.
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
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StubServer {

    /** Questions a user may answer in a category before unlocking more. */
    private static final int INITIAL_LIMIT = 3;
    /** Questions open without VIP in a category. */
    private static final int FREE_LEVELS = 6;
    private static final String HEAD_IMAGE_PATH = "/miniapp/com/img/head.png";
    private static final String MSG_LOGIN = "登录已失效，请重新登录";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Data data;
    /** Owner ("u:" + userid when signed in, else "d:" + deviceid) + " " + category key -> progress. */
    private final Map<String, Progress> progress = new HashMap<>();
    private final Map<String, String> tokenToUser = new HashMap<>();
    private final Map<String, String> codeToUser = new HashMap<>();
    private final Map<String, Integer> adActions = new HashMap<>();
    private int nextUserNo = 10001;
    private int nextOrderNo = 1;

    private StubServer(int port) throws IOException {
        data = GSON.fromJson(new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/data.json"),
                StandardCharsets.UTF_8), Data.class);
        for (Level l : data.levels) {
            for (Clazz c : l.classes) {
                for (Question q : c.questions) {
                    q.clazz = c;
                    q.slevel = l.slevel;
                }
            }
        }
        // The default executor runs every exchange on the server's one thread, so state needs no lock.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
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
    }

    public static void main(String[] args) {
        System.out.println("stub server listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).url());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                f.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        // Cut from the raw target: the app's "//miniapp/..." would parse as a URI with authority "miniapp".
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        byte[] out = path.equals(HEAD_IMAGE_PATH) ? headImage()
                : GSON.toJson(route(path + "?" + f.getOrDefault("action", ""), f, ex)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", path.equals(HEAD_IMAGE_PATH) ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A plain 96x96 avatar: a tea-green disc. */
    private static byte[] headImage() throws IOException {
        BufferedImage bi = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bi.createGraphics();
        g.setColor(new Color(0x8FB36B));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", bos);
        return bos.toByteArray();
    }

    /** endpoint: the lower-case path, "?" and the form's action ("" for the endpoints without one). */
    private JsonObject route(String endpoint, Map<String, String> f, HttpExchange ex) {
        try {
            return switch (endpoint) {
                case "/miniapp/cysst/cysst.ashx?getClass" -> getClass(f);
                case "/miniapp/cysst/cysst.ashx?getNextTi" -> getNextTi(f);
                case "/miniapp/cysst/cysst.ashx?reportUserLevel" -> reportUserLevel(f);
                case "/miniapp/cysst/cysst.ashx?addLimitLevels" -> addLimitLevels(f);
                case "/miniapp/cysst/cysst.ashx?getTi" -> questionList(category(f).questions());
                case "/miniapp/cysst/cysst.ashx?getTiKaoshi" -> getTiKaoshi(f);
                case "/miniapp/com/config.ashx?getStartAppConfig" -> getStartAppConfig();
                case "/miniapp/com/version.ashx?checkVersion" -> checkVersion(f);
                case "/miniapp/com/adaction.ashx?submitAdAction" -> ok("count", adActions.merge(f.get("scene"), 1, Integer::sum));
                case "/webservice/account/wxlogin.ashx?" -> wxLogin(f, ex);
                case "/webservice/account/userinfo.ashx?getUserInfo" -> userInfo(userid(f), ex);
                case "/webservice/account/loginout.ashx?" -> loginOut(f);
                case "/webservice/account/account.ashx?WriteOff" -> writeOff(f);
                case "/miniapp/com/vip/vip.ashx?getUserVipInfo" -> vipInfo(f);
                case "/miniapp/com/vip/vip.ashx?getVipWares" -> getVipWares();
                case "/miniapp/com/vip/pay/wx/createorder.ashx?" -> createOrder(f);
                default -> error(1, "未知的接口：" + endpoint);
            };
        } catch (Fail e) {
            return e.answer;
        }
    }

    /** Ends a request with an error answer. */
    private static final class Fail extends RuntimeException {
        final JsonObject answer;

        Fail(int status, String msg) {
            answer = error(status, msg);
        }
    }

    // ---- quiz service

    /** getClass {slevel}: the level's classes and its per-type question counts. */
    private JsonObject getClass(Map<String, String> f) {
        Level level = level(f, "没有这个等级的题目");
        JsonArray items = new JsonArray();
        for (Clazz c : level.classes) {
            items.add(obj("classid", c.classid, "classname", enc(c.classname), "locktype", c.locktype,
                    "ticount", String.valueOf(c.questions.size()), "slevel", level.slevel));
        }
        return ok("items", items, "xzcount", level.byType("xuanze").size(), "pdcount", level.byType("panduan").size());
    }

    /** getNextTi {slevel, classid, stype, tlevel}: question number tlevel of the category. */
    private JsonObject getNextTi(Map<String, String> f) {
        Category cat = category(f);
        Progress p = progress(f, cat);
        int total = cat.questions().size();
        int tlevel = Math.max(1, Integer.parseInt(f.get("tlevel")));
        if (tlevel > total) {
            return obj("status", 100, "msg", enc("恭喜，本组题目已全部完成"),
                    "total_lv", String.valueOf(total), "user_level", String.valueOf(p.userLevel));
        }
        if (tlevel > p.userLevel) {
            throw new Fail(1, "请先完成第" + p.userLevel + "题");
        }
        boolean hasNext = tlevel < total;
        return put(question(cat.questions().get(tlevel - 1), tlevel), "status", 0, "msg", "",
                "total_lv", String.valueOf(total), "user_level", String.valueOf(p.userLevel),
                "next_level_need_unlock", hasNext && tlevel + 1 > p.limit ? "1" : "0",
                "next_level_must_vip", hasNext && tlevel + 1 > FREE_LEVELS ? "1" : "0");
    }

    /** reportUserLevel {.., tlevel}: question tlevel answered, so the next one opens if allowed. */
    private JsonObject reportUserLevel(Map<String, String> f) {
        Category cat = category(f);
        Progress p = progress(f, cat);
        int total = cat.questions().size();
        int next = Integer.parseInt(f.get("tlevel")) + 1;
        if (next - 1 > p.userLevel) {
            throw new Fail(1, "请先完成第" + p.userLevel + "题");
        }
        if (next <= total && next > FREE_LEVELS) {
            throw new Fail(1, "开通VIP会员后可继续答题");
        }
        if (next <= total && next > p.limit) {
            throw new Fail(1, "请先解锁后续题目");
        }
        p.userLevel = Math.max(p.userLevel, Math.min(next, total));
        return ok("user_level", String.valueOf(p.userLevel), "total_lv", String.valueOf(total));
    }

    /** addLimitLevels {.., unlock_cnt}: opens unlock_cnt more questions of the category. */
    private JsonObject addLimitLevels(Map<String, String> f) {
        Progress p = progress(f, category(f));
        p.limit += Integer.parseInt(f.get("unlock_cnt"));
        return ok("msg", enc("解锁成功"), "limit", String.valueOf(p.limit));
    }

    /** getTiKaoshi {slevel}: the level's exam paper, choice questions first, then true/false. */
    private JsonObject getTiKaoshi(Map<String, String> f) {
        Level level = level(f, "没有这个等级的试卷");
        List<Question> paper = level.byType("xuanze");
        paper.addAll(level.byType("panduan"));
        return questionList(paper);
    }

    private static JsonObject questionList(List<Question> qs) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < qs.size(); i++) {
            items.add(put(question(qs.get(i), i + 1), "total_lv", String.valueOf(qs.size())));
        }
        return ok("items", items);
    }

    /** A question as the app's TiMuBean reads it. */
    private static JsonObject question(Question q, int lv) {
        return obj("tid", q.tid, "slevel", q.slevel, "classid", q.clazz.classid, "classname", enc(q.clazz.classname),
                "locktype", q.clazz.locktype, "stype", enc(q.stype), "timu", enc(q.timu), "optiona", enc(q.optiona),
                "optionb", enc(q.optionb), "optionc", enc(q.optionc), "optiond", enc(q.optiond),
                "answer", q.answer, "lv", String.valueOf(lv));
    }

    private Level level(Map<String, String> f, String missing) {
        for (Level l : data.levels) {
            if (l.slevel.equals(f.get("slevel"))) {
                return l;
            }
        }
        throw new Fail(1, missing);
    }

    /** The category of a form: the class (classid set) or the question type (classid "", stype). */
    private Category category(Map<String, String> f) {
        Level level = level(f, "题目分类不存在");
        String classid = f.getOrDefault("classid", "");
        String stype = f.getOrDefault("stype", "");
        for (Clazz c : level.classes) {
            if (c.classid.equals(classid)) {
                return new Category(level.slevel + "/class/" + classid, c.questions);
            }
        }
        if (classid.isEmpty() && (stype.equals("xuanze") || stype.equals("panduan"))) {
            return new Category(level.slevel + "/type/" + stype, level.byType(stype));
        }
        throw new Fail(1, "题目分类不存在");
    }

    /** The progress of the form's user (by token when signed in, else by device id) in a category. */
    private Progress progress(Map<String, String> f, Category cat) {
        String userid = tokenToUser.get(f.get("token"));
        return progress.computeIfAbsent((userid != null ? "u:" + userid : "d:" + f.get("deviceid")) + " " + cat.key(),
                k -> new Progress());
    }

    // ---- config, version

    private JsonObject getStartAppConfig() {
        StartConfig c = data.startConfig;
        return ok("show_pay_confirm", c.show_pay_confirm, "share_text", enc(c.share_text), "kp_cd_sec", c.kp_cd_sec,
                "force_active", "0", "show_smrz_dlg", "0", "locked_points", c.locked_points, "tj_points", new JsonArray());
    }

    /** checkVersion {version}: isupdate "1" when the data file's version is newer (msg is plain text). */
    private JsonObject checkVersion(Map<String, String> f) {
        VersionInfo v = data.version;
        String[] a = v.version.split("\\.");
        String[] b = f.get("version").split("\\.");
        int cmp = 0;
        for (int i = 0; cmp == 0 && i < Math.max(a.length, b.length); i++) {
            cmp = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
        }
        return ok("isupdate", cmp > 0 ? "1" : "0", "version", v.version, "url", cmp > 0 ? v.url : "", "msg", cmp > 0 ? v.msg : "");
    }

    // ---- accounts

    /** WxLogin {code}: a code signs in as the WeChat user it names; a new account takes over the device's progress. */
    private JsonObject wxLogin(Map<String, String> f, HttpExchange ex) {
        String userid = codeToUser.get(f.get("code"));
        if (userid == null) {
            userid = String.valueOf(nextUserNo++);
            codeToUser.put(f.get("code"), userid);
            String device = "d:" + f.get("deviceid") + " ";
            for (Map.Entry<String, Progress> e : new ArrayList<>(progress.entrySet())) {
                if (e.getKey().startsWith(device)) {
                    progress.put("u:" + userid + " " + e.getKey().substring(device.length()), e.getValue().copy());
                }
            }
        }
        String token = hex();
        tokenToUser.put(token, userid);
        return put(userInfo(userid, ex), "token", token);
    }

    private JsonObject userInfo(String userid, HttpExchange ex) {
        return ok("userid", userid, "nickname", enc(data.user.nickname + userid.substring(userid.length() - 4)),
                "headurl", enc("http://" + ex.getRequestHeaders().getFirst("Host") + HEAD_IMAGE_PATH));
    }

    private JsonObject loginOut(Map<String, String> f) {
        userid(f);
        tokenToUser.remove(f.get("token"));
        return ok("msg", enc("已退出登录"));
    }

    /** WriteOff: deletes the signed-in user with its tokens and progress. */
    private JsonObject writeOff(Map<String, String> f) {
        String userid = userid(f);
        progress.keySet().removeIf(k -> k.startsWith("u:" + userid + " "));
        tokenToUser.values().removeIf(userid::equals);
        codeToUser.values().removeIf(userid::equals);
        return ok("msg", enc("账号已注销"));
    }

    /** The signed-in user id of the form's token; without one the answer is status 2. */
    private String userid(Map<String, String> f) {
        String userid = tokenToUser.get(f.get("token"));
        if (userid == null) {
            throw new Fail(2, MSG_LOGIN);
        }
        return userid;
    }

    // ---- VIP and billing

    /** No order is ever paid, so nobody is VIP. */
    private JsonObject vipInfo(Map<String, String> f) {
        userid(f);
        return ok("isvip", "0", "expire_date", "");
    }

    private JsonObject getVipWares() {
        JsonArray items = new JsonArray();
        for (Ware w : data.wares) {
            items.add(obj("waresid", w.waresid, "waresname", enc(w.waresname), "nprice", enc(w.nprice),
                    "oprice", enc(w.oprice), "tag", enc(w.tag), "canbuy", w.canbuy, "buymsg", enc(w.buymsg)));
        }
        return ok("items", items);
    }

    /** createOrder {waresid}: answers the signed WeChat-pay request fields of a new (never paid) order. */
    private JsonObject createOrder(Map<String, String> f) {
        userid(f);
        Ware w = data.wares.stream().filter(x -> x.waresid.equals(f.get("waresid"))).findFirst()
                .orElseThrow(() -> new Fail(1, "商品不存在"));
        if (!"1".equals(w.canbuy)) {
            throw new Fail(1, w.buymsg.isEmpty() ? "该商品暂不能购买" : w.buymsg);
        }
        String orderid = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", nextOrderNo++);
        String prepayid = "wx" + orderid + hex().substring(0, 12);
        String noncestr = hex();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Pay pay = data.pay;
        String sign;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(pay.key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The request's fields in key order, as WeChat pay signs them.
            sign = HexFormat.of().withUpperCase().formatHex(mac.doFinal(("appid=" + pay.appid + "&noncestr=" + noncestr
                    + "&package=Sign=WXPay&partnerid=" + pay.partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp)
                    .getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return ok("orderData", obj("appid", pay.appid, "partnerid", pay.partnerid, "prepayid", enc(prepayid),
                "packagevalue", enc("Sign=WXPay"), "noncestr", noncestr, "timestamp", timestamp, "sign", enc(sign),
                "orderid", orderid));
    }

    // ---- helpers

    /** Adds key, value pairs (String, Number or JsonElement values) to o. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Status 0 with an empty msg, then the pairs (a "msg" pair replaces the empty one). */
    private static JsonObject ok(Object... kv) {
        return put(obj("status", 0, "msg", ""), kv);
    }

    /** An error answer; msg is URL-encoded, as the app decodes it. */
    private static JsonObject error(int status, String msg) {
        return obj("status", status, "msg", enc(msg));
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** 32 random hex digits. */
    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- state and data file

    private static final class Progress {
        int userLevel = 1;
        int limit = INITIAL_LIMIT;

        Progress copy() {
            Progress p = new Progress();
            p.userLevel = userLevel;
            p.limit = limit;
            return p;
        }
    }

    private record Category(String key, List<Question> questions) {
    }

    static final class Data {
        List<Level> levels;
        StartConfig startConfig;
        List<Ware> wares;
        VersionInfo version;
        Pay pay;
        UserDefaults user;
    }

    static final class Level {
        String slevel;
        List<Clazz> classes;

        /** The level's questions of one type, in class order. */
        List<Question> byType(String stype) {
            return classes.stream().flatMap(c -> c.questions.stream()).filter(q -> q.stype.equals(stype))
                    .collect(Collectors.toList());
        }
    }

    static final class Clazz {
        String classid, classname, locktype;
        List<Question> questions;
    }

    static final class Question {
        String tid, stype, timu, optiona, optionb, optionc, optiond, answer;
        transient Clazz clazz;
        transient String slevel;
    }

    static final class StartConfig {
        String show_pay_confirm, share_text;
        long kp_cd_sec;
        JsonArray locked_points;
    }

    static final class Ware {
        String waresid, waresname, nprice, oprice, tag, canbuy, buymsg;
    }

    static final class VersionInfo {
        String version, url, msg;
    }

    static final class Pay {
        String appid, partnerid, key;
    }

    static final class UserDefaults {
        String nickname;
    }
}
