/*
 * In-memory store of the replacement backend (see StubServer), loaded from seed.json beside it.
 *
 * For tests: table("users") is the live list of rows of a table, each row a Map of field -> value
 * (values are Strings, or Lists/Maps where the seed nests them); row("users", "1") finds by id;
 * rows("orders", "uid", "1") by a field; code("13800000001") is the last phone code issued (what
 * the SMS would say); tokens() the upload tokens issued; file(key) the bytes of a stored file
 * (uploads under their key, avatars under avatar/...). Tables: those of seed.json (users, goods,
 * filters, comments, addresses, orders, coupons, collections, used, usedcomments, reports,
 * feedbacks, tags, brands, models, recycles, messages, versions) plus assessments (Recycle).
 * Notable fields: orders.pay "0" unpaid (WeChat/Alipay, not listed) / "1" paid / "cod";
 * coupons.used "1" once an order took it; used.issale "1" on sale / "2" closed; messages.status
 * "1" once processed (deleted); collections.by 1-5 shop category / 6 second-hand.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {
    /** A 1x1 grey PNG: the bytes served for the seed's images (files/seed/...). */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGOYOXMmAAOaAcwPZWQaAAAAAElFTkSuQmCC");

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> tokens = new LinkedHashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    Store() {
        reset();
    }

    /** Drops everything and loads seed.json again. */
    public synchronized void reset() {
        tables.clear();
        codes.clear();
        tokens.clear();
        files.clear();
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            Type rows = new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {}.getType();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getKey().startsWith("_")) tables.put(e.getKey(), new Gson().fromJson(e.getValue(), rows));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubserver/seed.json", e);
        }
    }

    /** The live rows of a table (created empty when unknown). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The row of a table with this id, or null. */
    public synchronized Map<String, Object> row(String table, String id) {
        for (Map<String, Object> r : table(table)) if (String.valueOf(r.get("id")).equals(id)) return r;
        return null;
    }

    /** Rows of a table whose field equals value. */
    public synchronized List<Map<String, Object>> rows(String table, String field, String value) {
        return where(table, r -> value.equals(s(r, field)));
    }

    synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    /** Adds a row with the next free numeric id (as a String); returns it. */
    synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        int max = 0;
        for (Map<String, Object> r : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(String.valueOf(r.get("id"))));
            } catch (NumberFormatException ignored) {
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(max + 1));
        r.putAll(row);
        table(table).add(r);
        return r;
    }

    /** The last code PhoneVerify sent to this phone (null if none). */
    public synchronized String code(String phone) { return codes.get(phone); }

    synchronized void code(String phone, String code) { codes.put(phone, code); }

    /** Upload tokens issued by index.php/home/qiniu/getToken. */
    public synchronized Set<String> tokens() { return tokens; }

    /** Bytes of a stored file (uploads, avatars, seed images, the update package), or null. */
    public synchronized byte[] file(String key) {
        byte[] b = files.get(key);
        if (b == null && key.startsWith("seed/")) return PNG;
        return b;
    }

    synchronized void file(String key, byte[] bytes) { files.put(key, bytes); }

    static String s(Map<String, Object> r, String field) {
        Object v = r == null ? null : r.get(field);
        return v == null ? "" : String.valueOf(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
