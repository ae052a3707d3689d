/*
 * The endpoints of the replacement backend (see StubServer): every path of the app's
 * api/HttpRequestAction plus the literal ones it calls, doing the work on the Store.
 * Replies: {"status":"1","msg":...,"list":...}; status "0" with msg only where the app shows it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.Store.s;

class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final int PAGE = 10;

    final Store store;
    private final StubServer server;
    private final Random random = new Random();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    Api(Store store, StubServer server) {
        this.store = store;
        this.server = server;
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
    }

    private void on(String path, Function<Req, Object> handler) {
        routes.put(path.toLowerCase(), handler);
    }

    Reply handle(Req req) {
        String path = req.path.toLowerCase();
        Function<Req, Object> h = routes.get(path);
        if (h != null) {
            Object out = h.apply(req);
            if (out instanceof Reply) return (Reply) out;
            if (out instanceof String) return text(200, "text/plain", (String) out);
            return json(200, out);
        }
        if (path.startsWith("files/")) {
            byte[] b = store.file(req.path.substring(6));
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

    // ---------------------------------------------------------------- helpers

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
