/*
 * Replacement of the app's PHP backend (StringBase.Url), for runs and tests here: a small HTTP server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 that serves every path the app calls, working on an
 * in-memory store seeded from seed.json (see Store, Api).
 *
 * Tests: StubServer s = StubServer.start(0); StringBase.Url = s.url(); ... s.reset(); s.store() ...
 * On its own: mvn -B test-compile exec:java -Dexec.args=8080  (port: args[0], else -Dstub.port, else 8080).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    private final HttpServer http;
    private final Api api;

    private StubServer(HttpServer http) {
        this.http = http;
        this.api = new Api(new Store());
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
            StubServer s = new StubServer(http);
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT/" - what StringBase.Url is set to. */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); }

    /** Reloads seed.json: a fresh store (issued codes, tokens and uploaded files are dropped too). */
    public void reset() { api.store.reset(); }

    /** The store: tables as lists of maps (see Store), phone codes, upload tokens, stored files. */
    public Store store() { return api.store; }

    /** What Login answers for this user (uid, name, imgsrc, goods, showPhone), or null. */
    public Map<String, Object> userInfo(String uid) {
        synchronized (api.store) {
            Map<String, Object> user = api.store.row("users", uid);
            return user == null ? null : api.userInfo(user);
        }
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        StubServer s = start(port);
        System.out.println("stub backend listening on " + s.url());
    }

    /** One request: path (lower case, no leading slash), merged query/form/multipart params, files. */
    static class Req {
        String method, path;
        /** "http://host:port/" as the client reached the server: the base of full file URLs. */
        String base;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A reply: status code, content type and body. */
    static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            req.base = host == null ? url() : "http://" + host + "/";
            // the target as sent ("//Public/..." would parse as an authority); path without slashes around
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            req.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/").replaceAll("^/|/$", "");
            // Volley values come raw: the JDK client sends a space or non-ASCII byte as is, and
            // this server cuts the query at a space and answers 400 to non-ASCII (the app encodes
            // its free-text values: ModifyInfo, addresses, buy-back accounts)
            parseForm(q < 0 ? null : target.substring(q + 1), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                parseMultipart(body, ct, req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
            }
            synchronized (api.store) {
                reply = api.handle(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Api.json(500, Api.fail("服务器错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Parses k=v&k=v. Volley sends values raw (not encoded), others percent-encode them: bytes are
     * taken as they came (ISO-8859-1 char per byte), percent escapes and '+' decoded, then read as UTF-8.
     */
    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        byte[] raw = s.getBytes(StandardCharsets.ISO_8859_1);
        if (!new String(raw, StandardCharsets.ISO_8859_1).equals(s)) raw = s.getBytes(StandardCharsets.UTF_8);
        String latin = new String(raw, StandardCharsets.ISO_8859_1);
        try {
            String dec = URLDecoder.decode(latin, "ISO-8859-1");
            return new String(dec.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new String(raw, StandardCharsets.UTF_8);
        }
    }

    /** multipart/form-data: text fields go to params, file fields (with a filename) to files. */
    static void parseMultipart(byte[] body, String contentType, Req req) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) req.files.put(name, data);
                else req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
