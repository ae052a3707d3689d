/*
 * The endpoints of the replacement backend (see StubServer): every path of the app's
 * api/HttpRequestAction plus the literal ones it calls, doing the work on the Store.
 * Replies: {"status":"1","msg":...,"list":...}; status "0" with msg only where the app shows it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.Store.s;

@SuppressWarnings("unchecked")
class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final int PAGE = 10;

    final Store store;
    private final Random random = new Random();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private Req cur;

    Api(Store store) {
        this.store = store;
        String u = "index.php/home/user/";
        on(u + "login", this::login);
        on(u + "register", this::register);
        on(u + "phoneVerify", this::phoneVerify);
        on(u + "phoneIsIn", r -> ok(map("isin", user(r.p("phone")) == null ? "0" : "1")));
        on(u + "forgetPassword", this::forgetPassword);
        on(u + "modifyInfo", this::modifyInfo);
        on(u + "userInfo", r -> {
            Map<String, Object> user = store.row("users", r.p("uid"));
            return user == null ? fail("用户不存在") : ok(userInfo(user));
        });
        on(u + "showPhone", this::showPhone);
        // shop
        String l = "index.php/home/list/";
        on(l + "selection", this::selection);
        String[] lists = {"iponeList", "ipadlist", "notebookList", "partsList", "digitalList"};
        String[] details = {"ipone", "ipad", "notebook", "parts", "digital"};
        for (int i = 0; i < 5; i++) {
            String belong = String.valueOf(i + 1);
            on(l + lists[i], r -> goodsList(r, belong));
            on(l + details[i], this::goodsDetail);
        }
        on("index.php/home/Comment/findComment", this::findComment);
        on("index.php/home/Comment/findAllComment", r -> ok(page(comments(
                store.where("comments", c -> s(c, "by").equals(r.p("by")))), r.p("page"))));
        on(u + "collection", this::collect);
        on(u + "unCollection", r -> {
            store.table("collections").remove(store.row("collections", r.p("collection")));
            return ok(new ArrayList<>());
        });
        on(u + "collectionList", this::collectionList);
        on(u + "feedback", r -> {
            if (r.p("content").isEmpty()) return fail("请输入留言内容");
            store.insert("feedbacks", map("uid", r.p("uid"), "content", r.p("content"), "time", Store.now()));
            return ok(new ArrayList<>());
        });
        // addresses, orders, coupons
        String a = "index.php/home/address/";
        on(a + "addressList", r -> ok(store.rows("addresses", "uid", r.p("uid"))));
        on(a + "addressDetails", r -> {
            Map<String, Object> row = store.row("addresses", r.p("id"));
            return row == null ? fail("地址不存在") : ok(row);
        });
        on(a + "addAddress", this::addAddress);
        on(a + "modifyAddress", this::modifyAddress);
        on(a + "delAddress", r -> store.table("addresses").remove(store.row("addresses", r.p("id")))
                ? map("status", "1", "msg", "删除成功") : fail("地址不存在"));
        on("index.php/home/pay/addOrder", this::addOrder);
        on("index.php/home/order/orderlist", r -> ok(page(newest(store.where("orders",
                o -> s(o, "uid").equals(r.p("uid")) && !s(o, "pay").equals("0")), "time"), r.p("page"))));
        on(u + "remind", r -> orderFlag(r, "remind"));
        on(u + "issure", r -> orderFlag(r, "issure"));
        on(u + "comment", this::orderComment);
        on(u + "coupon", r -> ok(store.where("coupons", c -> s(c, "uid").equals(r.p("uid")) && !s(c, "used").equals("1"))));
        // messages
        on(u + "message", r -> ok(page(newest(store.where("messages",
                m -> s(m, "uid").equals(r.p("uid")) && !s(m, "status").equals("1")), "time"), r.p("page"))));
        on(u + "porcessMsg", r -> {
            Map<String, Object> m = store.row("messages", r.p("mid"));
            if (m == null) return fail("消息不存在");
            m.put("status", "1");
            return ok(new ArrayList<>());
        });
        on(u + "myComment", this::myComment);
        on(u + "replyComment", this::replyComment);
        on(u + "update", this::update);
        // second-hand
        String d = "index.php/home/used/";
        on(d + "usedlist", this::usedList);
        on(d + "concreteGoods", this::concreteGoods);
        on(d + "findConcreteComment", r -> ok(map("comment", page(newest(store.rows("usedcomments", "gid", r.p("id")), "time")
                .stream().map(this::usedComment).collect(Collectors.toList()), r.p("page")))));
        on("index.php/home/Comment/addUsedComment", this::addUsedComment);
        on(d + "addBrowse", r -> {
            Map<String, Object> g = store.row("used", r.p("id"));
            if (g == null) return fail("商品不存在");
            g.put("browse", String.valueOf(Integer.parseInt("0" + s(g, "browse")) + 1));
            return ok(new ArrayList<>());
        });
        on(d + "report", r -> {
            String id = r.p("cid").isEmpty() ? r.p("id") : r.p("cid");
            if (store.row("used", id) == null) return fail("商品不存在");
            store.insert("reports", map("cid", id, "uid", r.p("uid"), "reason", r.p("reason"), "content", r.p("content"), "time", Store.now()));
            return ok(new ArrayList<>());
        });
        on(d + "unsale", r -> {
            Map<String, Object> g = store.row("used", r.p("id"));
            if (g == null) return fail("商品不存在");
            g.put("issale", "2");
            return ok(new ArrayList<>());
        });
        on(d + "findAllGoods", this::findAllGoods);
        on("index.php/home/recycling/recycleList", r -> ok(page(newest(store.rows("recycles", "uid", r.p("uid")), "addtime").stream()
                .map(x -> map("id", x.get("id"), "model", x.get("model"), "price", x.get("price"), "addtime", x.get("addtime"),
                        "type", x.get("type"))).collect(Collectors.toList()), r.p("page"))));
        on(u + "usedListByUid", r -> ok(page(newest(store.rows("used", "uid", r.p("uid")), "time").stream()
                .map(g -> map("id", g.get("id"), "name", g.get("goodsname"), "price", g.get("price"), "time", g.get("time"),
                        "imgs", urls(r, g.get("imgs")), "issale", g.get("issale"), "checked", g.get("checked")))
                .collect(Collectors.toList()), r.p("page"))));
        on(d + "sell", this::sell);
        on("index.php/home/Used/returntags", r -> ok(store.table("tags")));
        // official buy-back
        String c = "index.php/home/Recycling/";
        on(c + "returnHot", this::returnHot);
        on(c + "returnBy", this::returnBy);
        on(c + "returnModel", r -> ok(store.rows("models", "brand", r.p("brand")).stream()
                .map(m -> map("id", m.get("id"), "model", m.get("model"), "price", m.get("price"), "type", m.get("type")))
                .collect(Collectors.toList())));
        on(c + "recycle", r -> {
            store.insert("assessments", map("classify", r.p("classify"), "brand", r.p("brand"), "model", r.p("model"), "time", Store.now()));
            return ok(map("classify", r.p("classify"), "brand", r.p("brand"), "model", r.p("model")));
        });
        on(c + "recycleIpone", r -> estimate(r, "body", "memory", "color", "guar", "edition", "screen", "repair"));
        on(c + "recycleIpad", r -> estimate(r, "body", "memory", "guar", "edition", "screen", "repair"));
        on(c + "recycleNotebook", r -> estimate(r, "body", "cpu", "memory", "hard", "video", "other"));
        for (String kind : new String[]{"addRecycleIpone", "addRecycleIpad", "addRecycleNotebook", "addRecyclePd"}) {
            on(c + kind, this::addRecycle);
        }
        // literal paths: upload token and upload, share page
        on("index.php/home/qiniu/getToken", r -> {
            // A Qiniu upload token is a signed string built from an access key and a put policy;
            // this one is a random id that only this server's qiniu/upload route checks.
            String token = "stub-" + UUID.randomUUID();
            store.tokens().add(token);
            return map("status", 1, "object", token);
        });
        on("qiniu/upload", this::upload);
        on("index.php/home/wx/ayp", r -> text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>爱优品</title></head>"
                + "<body><h1>爱优品</h1><p>我们精挑细选只为给你最优质的二手数码</p><img src=\"/Public/share/share.png\"></body></html>"));
        on("Public/share/share.png", r -> new Reply(200, "image/png", Store.PNG));
    }

    private void on(String path, Function<Req, Object> handler) {
        routes.put(path.toLowerCase(), handler);
    }

    Reply handle(Req req) {
        cur = req;
        String path = req.path.toLowerCase();
        Function<Req, Object> h = routes.get(path);
        if (h != null) {
            Object out = h.apply(req);
            if (out instanceof Reply) return (Reply) out;
            if (out instanceof String) return text(200, "text/plain", (String) out);
            return json(200, out);
        }
        if (path.startsWith("index.php/home/quality/")) return qualityPage(req);
        if (path.startsWith("files/")) {
            byte[] b = store.file(StubServer.decode(req.path.substring(6)));
            if (b == null && !store.where("versions", v -> s(v, "url").equalsIgnoreCase(req.path)).isEmpty()) {
                b = ("lovegoods update package (stub) " + req.path).getBytes(StandardCharsets.UTF_8);
            }
            if (b != null) return new Reply(200, mime(req.path), b);
        }
        return json(404, fail("no such path: " + req.path));
    }

    // ---------------------------------------------------------------- account

    private Object login(Req r) {
        Map<String, Object> user = user(r.p("phone"));
        if (user == null || !s(user, "password").equals(r.p("password"))) return fail("账号或密码错误");
        user.put("token", r.p("token"));
        return ok(userInfo(user));
    }

    private Object register(Req r) {
        String phone = r.p("phone");
        if (phone.isEmpty() || r.p("password").isEmpty()) return fail("请填写手机号和密码");
        if (!r.p("code").equals(store.code(phone))) return fail("验证码不正确");
        if (user(phone) != null) return ok(map("uid", ""));
        Map<String, Object> user = store.insert("users", map("phone", phone, "password", r.p("password"),
                "name", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "imgsrc", "files/seed/avatar.png", "showPhone", "1", "token", r.p("token"), "time", Store.now()));
        return ok(map("uid", user.get("id")));
    }

    private Object phoneVerify(Req r) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        store.code(r.p("phone"), code);
        return ok(map("verify", code));
    }

    private Object forgetPassword(Req r) {
        Map<String, Object> user = user(r.p("phone"));
        if (user == null) return fail("该手机号未注册");
        if (!r.p("code").equals(store.code(r.p("phone")))) return fail("验证码不正确");
        if (r.p("password").isEmpty()) return fail("请输入密码");
        user.put("password", r.p("password"));
        return ok(map("uid", user.get("id")));
    }

    /** Name change (GET uid, name), or avatar upload (multipart field img, uid and name in the query). */
    private Object modifyInfo(Req r) {
        Map<String, Object> user = store.row("users", r.p("uid"));
        if (user == null) return fail("用户不存在");
        if (!r.p("name").isEmpty()) user.put("name", r.p("name"));
        byte[] img = r.files.get("img");
        if (img != null) {
            String key = "avatar/" + s(user, "id") + "-" + System.currentTimeMillis() + ".jpg";
            store.file(key, img);
            user.put("imgsrc", "files/" + key);
        }
        return ok(userInfo(user));
    }

    private Object showPhone(Req r) {
        Map<String, Object> user = store.row("users", r.p("uid"));
        String v = r.p("showPhone");
        if (user == null) return fail("用户不存在");
        if (!v.equals("0") && !v.equals("1")) return fail("参数错误");
        user.put("showPhone", v);
        return map("status", "1", "msg", "修改成功!");
    }

    Map<String, Object> user(String phone) {
        List<Map<String, Object>> l = store.rows("users", "phone", phone);
        return l.isEmpty() ? null : l.get(0);
    }

    /** What Login / ModifyInfo answer: uid, name, imgsrc (relative to the server), goods (count), showPhone. */
    Map<String, Object> userInfo(Map<String, Object> user) {
        String uid = s(user, "id");
        int goods = store.where("used", g -> uid.equals(s(g, "uid")) && "1".equals(s(g, "issale"))).size();
        return map("uid", uid, "name", s(user, "name"), "imgsrc", s(user, "imgsrc"),
                "goods", String.valueOf(goods), "showPhone", s(user, "showPhone"));
    }

    // ---------------------------------------------------------------- shop

    private Object selection(Req r) {
        List<Map<String, Object>> f = store.rows("filters", "belong", r.p("belong"));
        return ok(map("type", pick(f, "type"), "old", pick(f, "old")));
    }

    private static List<Map<String, Object>> pick(List<Map<String, Object>> filters, String kind) {
        return filters.stream().filter(f -> kind.equals(s(f, "kind")))
                .map(f -> map("id", f.get("id"), "content", f.get("content"))).collect(Collectors.toList());
    }

    /** A category list, filtered by type and old ("" or "-1" = any), 10 a page. */
    private Object goodsList(Req r, String belong) {
        String type = r.p("type"), old = r.p("old");
        List<Map<String, Object>> rows = store.where("goods", g -> belong.equals(s(g, "belong"))
                && (type.isEmpty() || type.equals("-1") || type.equals(s(g, "typeid")))
                && (old.isEmpty() || old.equals("-1") || old.equals(s(g, "oldid"))));
        return ok(page(rows, r.p("page")).stream().map(g -> {
            Map<String, Object> row = map("id", g.get("id"), "imgsrc", url(r, first(g.get("imgsrc"))));
            for (String k : new String[]{"name", "nowprice", "oldprice", "format", "old", "memory", "color", "send", "belong"}) {
                row.put(k, s(g, k));
            }
            return row;
        }).collect(Collectors.toList()));
    }

    /** Details of a shop item: image URLs, quality, and the caller's collection id ("" if none). */
    private Object goodsDetail(Req r) {
        Map<String, Object> g = store.row("goods", r.p("id"));
        if (g == null) return fail("商品不存在");
        Map<String, Object> out = new LinkedHashMap<>(g);
        out.put("imgsrc", urls(r, g.get("imgsrc")));
        if (g.get("quality") instanceof Map) {
            Map<String, Object> q = new LinkedHashMap<>((Map<String, Object>) g.get("quality"));
            q.put("imgsrc", url(r, s(q, "imgsrc")));
            out.put("quality", q);
        }
        out.put("collection", collectionId(r.p("uid"), s(g, "belong"), s(g, "id")));
        out.put("belong", s(store.row("filters", s(g, "typeid")), "content")); // the page shows "belong" as the model
        return ok(out);
    }

    private Object findComment(Req r) {
        List<Map<String, Object>> all = store.where("comments", c -> s(c, "gid").equals(r.p("id"))
                && (r.p("by").isEmpty() || s(c, "by").equals(r.p("by"))));
        return ok(map("count", all.size(), "comment", page(comments(all), "0")));
    }

    /** Comment items of the shop (newest first): name, content, time, imgsrc (avatar), commentImgsrc. */
    private List<Map<String, Object>> comments(List<Map<String, Object>> rows) {
        return newest(rows, "time").stream().map(c -> {
            Map<String, Object> u = store.row("users", s(c, "uid"));
            return map("id", c.get("id"), "name", u == null ? s(c, "name") : s(u, "name"), "content", c.get("content"),
                    "time", c.get("time"), "imgsrc", u == null ? s(c, "imgsrc") : s(u, "imgsrc"),
                    "commentImgsrc", urls(null, c.get("commentImgsrc")));
        }).collect(Collectors.toList());
    }

    private String collectionId(String uid, String by, String cid) {
        for (Map<String, Object> c : store.rows("collections", "uid", uid)) {
            if (s(c, "by").equals(by) && s(c, "cid").equals(cid)) return s(c, "id");
        }
        return "";
    }

    private Object collect(Req r) {
        if (store.row("users", r.p("uid")) == null) return fail("请先登录");
        String id = collectionId(r.p("uid"), r.p("by"), r.p("cid"));
        if (id.isEmpty()) {
            id = s(store.insert("collections", map("uid", r.p("uid"), "by", r.p("by"), "cid", r.p("cid"), "time", Store.now())), "id");
        }
        return ok(map("collection", id));
    }

    private Object collectionList(Req r) {
        return ok(page(newest(store.rows("collections", "uid", r.p("uid")), "time"), r.p("page")).stream().map(c -> {
            boolean used = s(c, "by").equals("6");
            Map<String, Object> g = store.row(used ? "used" : "goods", s(c, "cid"));
            Object imgs = g == null ? null : g.get(used ? "imgs" : "imgsrc");
            return map("id", c.get("id"), "cid", c.get("cid"), "belong", c.get("by"),
                    "issale", g == null ? "2" : used ? s(g, "issale") : "1", "imgsrc", url(r, first(imgs)),
                    "name", s(g, used ? "goodsname" : "name"), "nowprice", s(g, used ? "price" : "nowprice"), "time", c.get("time"));
        }).collect(Collectors.toList()));
    }

    private Object addAddress(Req r) {
        if (store.row("users", r.p("uid")) == null) return fail("请先登录");
        return ok(map("id", store.insert("addresses", map("uid", r.p("uid"), "name", r.p("name"), "phone", r.p("phone"),
                "city", r.p("city"), "address", r.p("address"))).get("id")));
    }

    private Object modifyAddress(Req r) {
        Map<String, Object> a = store.row("addresses", r.p("id"));
        if (a == null) return fail("地址不存在");
        for (String k : new String[]{"name", "phone", "city", "address"}) a.put(k, r.p(k));
        return ok(new ArrayList<>());
    }

    /**
     * Places an order: type 3 (cash on delivery) answers "success"; 1 (WeChat) and 2 (Alipay) answer
     * what the pay SDKs take, the order stays unpaid (pay "0") and out of the order list.
     * coupon "1": the price already has a red packet taken off; that packet is used up.
     */
    private Object addOrder(Req r) {
        Map<String, Object> g = store.row("goods", r.p("byid"));
        String type = r.p("type");
        if (g == null || store.row("users", r.p("uid")) == null || store.row("addresses", r.p("address")) == null
                || !Arrays.asList("1", "2", "3").contains(type)) {
            return "fail";
        }
        double price = Double.parseDouble("0" + r.p("price").replaceAll("[^0-9.]", ""));
        Map<String, Object> coupon = null;
        if (r.p("coupon").equals("1")) {
            double off = Double.parseDouble(s(g, "nowprice")) - price;
            for (Map<String, Object> c : store.rows("coupons", "uid", r.p("uid"))) {
                if (s(c, "used").equals("1")) continue;
                if (coupon == null || Math.abs(Double.parseDouble(s(c, "money")) - off) < 0.01) coupon = c;
            }
        }
        String no = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + (1000 + random.nextInt(9000));
        Map<String, Object> o = store.insert("orders", map("uid", r.p("uid"), "order", no, "by", s(g, "belong"), "byid", g.get("id"),
                "goodsname", g.get("name"), "imgsrc", first(g.get("imgsrc")), "price", String.format("%.2f", price),
                "time", Store.now(), "address", r.p("address"), "type", type, "coupon", coupon == null ? "" : coupon.get("id"),
                "pay", type.equals("3") ? "cod" : "0", "awb", "", "awbby", "", "issure", "0", "iscomment", "0", "remind", "0"));
        if (type.equals("3")) {
            if (coupon != null) coupon.put("used", "1");
            return "success";
        }
        if (type.equals("1")) {
            // WeChat Pay takes the prepay id from its own order call and a sign computed over all
            // these fields with the merchant key; here the ids are fixed strings or the order
            // number, and the sign is the SHA-1 of the order number alone.
            return text(200, "application/json", GSON.toJson(map("appid", "wx-stub-app", "partnerid", "1900000109",
                    "prepayid", "wx" + no, "package", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sha1(no))));
        }
        // In Alipay's mobile securitypay format, sign is an RSA signature over the preceding
        // parameters; here it is the hex SHA-1 of the order number, even though sign_type names
        // RSA.
        return "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + no + "\"&subject=\""
                + g.get("name") + "\"&body=\"" + g.get("name") + "\"&total_fee=\"" + o.get("price")
                + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&sign=\"" + sha1(no) + "\"&sign_type=\"RSA\"";
    }

    private Object orderFlag(Req r, String flag) {
        Map<String, Object> o = store.row("orders", r.p("oid"));
        if (o == null) return fail("订单不存在");
        o.put(flag, "1");
        return ok(new ArrayList<>());
    }

    /** Comment on a received order: a shop comment on its goods (imgs: uploaded keys), order iscomment "1". */
    private Object orderComment(Req r) {
        Map<String, Object> o = store.row("orders", r.p("oid"));
        Map<String, Object> u = store.row("users", r.p("uid"));
        if (o == null || u == null) return fail("订单不存在");
        List<String> imgs = new ArrayList<>();
        for (String k : r.p("imgs").split(",")) if (!k.trim().isEmpty()) imgs.add("files/" + k.trim());
        store.insert("comments", map("by", r.p("by").isEmpty() ? s(o, "by") : r.p("by"), "gid", s(o, "byid"), "oid", o.get("id"),
                "uid", u.get("id"), "name", u.get("name"), "imgsrc", u.get("imgsrc"), "content", r.p("content"),
                "time", Store.now(), "commentImgsrc", imgs));
        o.put("iscomment", "1");
        return map("status", "1", "msg", "评论成功");
    }

    /** Comments on the user's second-hand goods (newest first), with the seller's reply if any. */
    private Object myComment(Req r) {
        String uid = r.p("uid");
        List<Map<String, Object>> rows = store.where("usedcomments", c -> uid.equals(s(store.row("used", s(c, "gid")), "uid")));
        return ok(page(newest(rows, "time"), r.p("page")).stream().map(c -> {
            Map<String, Object> u = store.row("users", s(c, "uid"));
            Object reply = c.get("reply");
            return map("id", c.get("id"), "gid", c.get("gid"), "uid", c.get("uid"), "username", s(u, "name"),
                    "imgsrc", s(u, "imgsrc"), "time", c.get("time"), "content", c.get("content"), "isread", s(c, "isread"),
                    "hasreplied", reply instanceof Map ? "1" : "0", "reply", reply instanceof Map ? s((Map<String, Object>) reply, "content") : "",
                    "sid", s(c, "sid"));
        }).collect(Collectors.toList()));
    }

    /** Reply to a comment (id/cid/sid: the comment, uid: who replies, content). */
    private Object replyComment(Req r) {
        String id = !r.p("id").isEmpty() ? r.p("id") : !r.p("cid").isEmpty() ? r.p("cid") : r.p("pid");
        Map<String, Object> c = store.row("usedcomments", id);
        Map<String, Object> u = store.row("users", r.p("uid"));
        if (c == null || u == null) return fail("评论不存在");
        if (r.p("content").isEmpty()) return fail("请输入回复内容");
        c.put("reply", map("name", u.get("name"), "content", r.p("content")));
        c.put("sid", u.get("id"));
        c.put("isread", "1");
        return ok(new ArrayList<>());
    }

    /** list {status "1", url} when versions holds a newer version than the app's, else {status "0"}. */
    private Object update(Req r) {
        int have;
        try {
            have = Integer.parseInt(r.p("version").trim());
        } catch (NumberFormatException e) {
            have = 0;
        }
        Map<String, Object> best = null;
        for (Map<String, Object> v : store.table("versions")) {
            if (Integer.parseInt(s(v, "version")) > have && (best == null
                    || Integer.parseInt(s(v, "version")) > Integer.parseInt(s(best, "version")))) best = v;
        }
        return ok(best == null ? map("status", "0") : map("status", "1", "url", url(r, s(best, "url").replaceFirst("^files/", "")),
                "version", best.get("version"), "content", best.get("content")));
    }

    private Reply qualityPage(Req r) {
        String[] parts = r.path.split("/");
        Map<String, Object> g = store.row("goods", parts[parts.length - 1]);
        if (g == null) return text(404, "text/html", "<html><body>没有该商品的质检报告</body></html>");
        Object q = g.get("quality");
        String intro = q instanceof Map ? s((Map<String, Object>) q, "introduce") : String.valueOf(q);
        return text(200, "text/html", "<html><head><meta charset=\"utf-8\"><title>质检报告</title></head><body><h1>质检报告</h1><h2>"
                + g.get("name") + "</h2><p>" + intro + "</p><p>成色：" + s(g, "old") + "</p></body></html>");
    }

    // ---------------------------------------------------------------- second-hand

    /** On-sale items, newest first, filtered by city (part of the item's city), find (name text), classify. */
    private Object usedList(Req r) {
        String city = r.p("city"), find = r.p("find"), classify = r.p("classify");
        List<Map<String, Object>> rows = store.where("used", g -> s(g, "issale").equals("1") && !s(g, "checked").equals("1")
                && (city.isEmpty() || s(g, "city").contains(city)) && (find.isEmpty() || s(g, "goodsname").contains(find))
                && (classify.isEmpty() || classify.equals(s(g, "classify"))));
        return ok(page(newest(rows, "time"), r.p("page")).stream().map(g -> {
            Map<String, Object> u = store.row("users", s(g, "uid"));
            List<Map<String, Object>> cs = newest(store.rows("usedcomments", "gid", s(g, "id")), "time");
            return map("id", g.get("id"), "uid", g.get("uid"), "name", s(u, "name"), "userimg", s(u, "imgsrc"),
                    "goodsname", g.get("goodsname"), "price", g.get("price"), "time", g.get("time"), "city", g.get("city"),
                    "classify", g.get("classify"), "browse", s(g, "browse"), "commentCount", String.valueOf(cs.size()),
                    "imgsrc", urls(r, g.get("imgs")), "comment", cs.stream().limit(2).map(c -> map("name",
                            s(store.row("users", s(c, "uid")), "name"), "content", c.get("content"))).collect(Collectors.toList()));
        }).collect(Collectors.toList()));
    }

    private Object concreteGoods(Req r) {
        Map<String, Object> g = store.row("used", r.p("id"));
        if (g == null) return fail("商品不存在");
        Map<String, Object> u = store.row("users", s(g, "uid"));
        List<Object> labels = new ArrayList<>();
        for (Object id : list(g.get("label"))) {
            Map<String, Object> t = store.row("tags", String.valueOf(id));
            if (t != null) labels.add(t.get("content"));
        }
        int count = store.where("used", x -> s(x, "uid").equals(s(u, "id")) && s(x, "issale").equals("1")).size();
        return ok(map("id", g.get("id"), "name", g.get("goodsname"), "price", g.get("price"), "city", g.get("city"),
                "time", g.get("time"), "browse", s(g, "browse"), "issale", g.get("issale"), "label", labels,
                "showPhone", s(u, "showPhone"), "collection", collectionId(r.p("uid"), "6", s(g, "id")),
                "user", map("id", s(u, "id"), "name", s(u, "name"), "imgsrc", s(u, "imgsrc"), "count", String.valueOf(count),
                        "phone", s(u, "showPhone").equals("1") ? s(u, "phone") : ""),
                "imgs", String.join(",", list(g.get("imgs")).stream().map(String::valueOf).collect(Collectors.toList()))));
    }

    private Map<String, Object> usedComment(Map<String, Object> c) {
        Map<String, Object> u = store.row("users", s(c, "uid"));
        return map("id", c.get("id"), "uid", c.get("uid"), "content", c.get("content"), "time", c.get("time"),
                "pid", s(c, "pid").isEmpty() ? "0" : s(c, "pid"), "userimg", s(u, "imgsrc"), "username", s(u, "name"),
                "reply", c.get("reply") instanceof Map ? c.get("reply") : "");
    }

    private Object addUsedComment(Req r) {
        if (store.row("used", r.p("id")) == null) return fail("商品不存在");
        if (store.row("users", r.p("uid")) == null) return fail("请先登录");
        if (r.p("content").trim().isEmpty()) return fail("请输入评论内容");
        store.insert("usedcomments", map("gid", r.p("id"), "uid", r.p("uid"), "content", r.p("content"), "time", Store.now(),
                "pid", "0", "reply", "", "sid", "", "isread", "0"));
        return ok(new ArrayList<>());
    }

    private Object findAllGoods(Req r) {
        Map<String, Object> u = store.row("users", r.p("userid"));
        if (u == null) return fail("用户不存在");
        return ok(map("user", map("id", u.get("id"), "name", u.get("name"), "imgsrc", u.get("imgsrc")),
                "goods", newest(store.where("used", g -> s(g, "uid").equals(s(u, "id")) && s(g, "issale").equals("1")), "time")
                        .stream().map(g -> map("id", g.get("id"), "name", g.get("goodsname"), "price", g.get("price"),
                                "time", g.get("time"), "imgs", urls(r, g.get("imgs")))).collect(Collectors.toList())));
    }

    /** Publishes a second-hand item: imgs are keys uploaded through qiniu/upload, label tag ids. */
    private Object sell(Req r) {
        if (store.row("users", r.p("uid")) == null) return fail("请先登录");
        if (r.p("name").trim().isEmpty() || r.p("price").trim().isEmpty()) return fail("请填写宝贝描述和价格");
        List<String> labels = new ArrayList<>(), imgs = new ArrayList<>();
        for (String t : r.p("label").split(",")) if (!t.trim().isEmpty()) labels.add(t.trim());
        for (String k : r.p("imgs").split(",")) if (!k.trim().isEmpty()) imgs.add(k.trim());
        double price = Double.parseDouble("0" + r.p("price").replaceAll("[^0-9.]", ""));
        store.insert("used", map("uid", r.p("uid"), "goodsname", r.p("name"), "price", String.format("%.2f", price),
                "time", Store.now(), "city", r.p("city"), "classify", r.p("classify"), "label", labels, "imgs", imgs,
                "browse", "0", "issale", "1", "checked", "0"));
        return map("status", "1", "msg", "发布成功");
    }

    // ---------------------------------------------------------------- official buy-back

    private Object returnHot(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.rows("brands", "hot", "1")) {
            List<Map<String, Object>> ms = store.rows("models", "brand", s(b, "id"));
            out.add(map("id", b.get("id"), "brand", b.get("brand"), "type", b.get("type"), "classify", b.get("type"),
                    "model", ms.isEmpty() ? "" : ms.get(0).get("model")));
        }
        return ok(out);
    }

    /** type=N: the brands of a kind; name=classify&num=N: their names; name=brand&num=NAME: that brand's models. */
    private Object returnBy(Req r) {
        if (!r.p("type").isEmpty()) {
            return ok(store.rows("brands", "type", r.p("type")).stream()
                    .map(b -> map("id", b.get("id"), "brand", b.get("brand"), "type", b.get("type"))).collect(Collectors.toList()));
        }
        if (r.p("name").equals("classify")) {
            return ok(store.rows("brands", "type", r.p("num")).stream().map(b -> map("name", b.get("brand"))).collect(Collectors.toList()));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.rows("brands", "brand", r.p("num"))) {
            for (Map<String, Object> m : store.rows("models", "brand", s(b, "id"))) out.add(map("name", m.get("model")));
        }
        return ok(out);
    }

    /** Price of a model in a condition: its price, less 6% per step below the best choice of each field (x1). */
    private Object estimate(Req r, String... fields) {
        Map<String, Object> m = store.row("models", r.p("model"));
        if (m == null) return fail("请选择型号");
        double price = Double.parseDouble(s(m, "price"));
        for (String f : fields) {
            String v = r.p(f).replaceAll("[^0-9]", "");
            int step = v.isEmpty() ? 0 : Math.max(0, Integer.parseInt(v) - 1);
            price *= Math.max(0.4, 1 - 0.06 * step);
        }
        return ok(map("pirce", String.format("%.2f", Math.floor(price))));
    }

    private Object addRecycle(Req r) {
        Map<String, Object> m = store.row("models", r.p("model"));
        if (m == null) return fail("请选择型号");
        if (r.p("phone").isEmpty() || r.p("zhifubao").isEmpty()) return fail("请填写联系方式和支付宝账号");
        Map<String, Object> row = map("uid", r.p("uid"), "model", m.get("model"), "modelid", m.get("id"), "type", m.get("type"),
                "price", r.p("price"), "addtime", Store.now(), "phone", r.p("phone"), "zhifubao", r.p("zhifubao"), "zfb", r.p("zfb"));
        row.put("params", new LinkedHashMap<>(r.params));
        store.insert("recycles", row);
        return ok(new ArrayList<>());
    }

    private Object upload(Req r) {
        if (!store.tokens().contains(r.p("token"))) {
            // Qiniu answers a bad token with 401 and an error field only; the status and msg keys
            // are this server's own.
            return json(401, map("status", "0", "msg", "上传凭证无效", "error", "invalid upload token"));
        }
        byte[] file = r.files.get("file");
        if (file == null) return json(400, map("status", "0", "msg", "没有文件", "error", "no file"));
        // The hash is the plain hex SHA-1 of the bytes, while Qiniu's hash is its own URL-safe
        // Base64 etag, so the two never match for the same file.
        String hash = sha1(file), key = r.p("key").isEmpty() ? hash : r.p("key");
        store.file(key, file);
        return map("key", key, "hash", hash);
    }

    // ---------------------------------------------------------------- helpers

    /** Newest first by a time field, then by id. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String field) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((Map<String, Object> m) -> s(m, field))
                .thenComparing(m -> Integer.parseInt("0" + s(m, "id").replaceAll("[^0-9]", ""))));
        Collections.reverse(out);
        return out;
    }

    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    static String first(Object imgs) {
        List<Object> l = list(imgs);
        return l.isEmpty() ? "" : String.valueOf(l.get(0));
    }

    /** Full URL of a stored file key ("files/..." paths are kept relative to the server). */
    static String url(Req r, String key) {
        if (key.isEmpty() || key.startsWith("http")) return key;
        String base = r == null ? "" : r.base;
        return base + (key.startsWith("files/") ? key : "files/" + key);
    }

    List<String> urls(Req r, Object keys) {
        return list(keys).stream().map(k -> url(r == null ? cur : r, String.valueOf(k))).collect(Collectors.toList());
    }

    static String sha1(Object data) {
        try {
            byte[] b = data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes(StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> ok(Object list) {
        return map("status", "1", "msg", "成功", "list", list);
    }

    static Map<String, Object> fail(String msg) {
        return map("status", "0", "msg", msg);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** Rows of page p (0-based, "" = 0) of 10. */
    static <T> List<T> page(List<T> all, String p) {
        int n = 0;
        try {
            n = Math.max(0, Integer.parseInt(p.trim()));
        } catch (NumberFormatException ignored) {
        }
        int from = Math.min(all.size(), n * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    static Reply json(int code, Object body) {
        return text(code, "application/json", GSON.toJson(body));
    }

    static Reply text(int code, String type, String body) {
        return new Reply(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }
}
