/*
 * Stand-in for the app's backend, which can't be reached: a small working replacement on the JDK's HTTP server and
 * Gson. It serves what the app calls (network/ApiService, WeChatApi) under /funstudy/index.php/Service/ with the
 * {status, info, data} envelope and a cookie session, keeps the app's data in memory (saved to a data directory when
 * one is given) and serves uploaded files and the pages it makes at http://127.0.0.1:<port>/files/... WeChat's /sns/
 * sign-in API is a plain stand-in on the same server. SMS codes are printed on stdout. Binds to 127.0.0.1 only.
 * The server's own data (regions, schools, knowledge points, banners, shops, config, messages, static images) are the
 * files in stubs/server/src/main/resources/backend, read from the class path or, failing that, from that folder.
 *
 *   java backend.BackendServer <port, 0 = a free one> [data directory]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendServer {
    static final String PREFIX = "/funstudy/index.php/Service/";
    static final String COOKIE = "PHPSESSID";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    /** Answers one API call: returns the data (or an {@link Ok} with its own info), throws {@link Fail} to refuse. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    static final class Ok {
        final Object data;
        final String info;

        Ok(Object data, String info) {
            this.data = data;
            this.info = info;
        }
    }

    /** A refusal: status 0 with this info. */
    static final class Fail extends RuntimeException {
        Fail(String info) {
            super(info);
        }
    }

    static final class Upload {
        final String field, filename;
        final byte[] bytes;

        Upload(String field, String filename, byte[] bytes) {
            this.field = field;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** One request: query, form and multipart text fields together, the uploaded files and the session's member. */
    final class Req {
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();
        Long mid;
        String newSession;

        /** The field trimmed; missing, "null" (the client's toString of null) and blank give "". */
        String s(String name) {
            String v = params.get(name);
            return v == null || v.trim().equals("null") ? "" : v.trim();
        }

        long id(String name) {
            try {
                return Long.parseLong(s(name));
            } catch (NumberFormatException e) {
                throw new Fail("参数错误：" + name);
            }
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(s("p")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        /** The first file part with one of these names, or any file part when no name is given. */
        Upload file(String... names) {
            for (Upload u : files) {
                if (names.length == 0 || List.of(names).contains(u.field)) return u;
            }
            return null;
        }

        Db.Member me() {
            return db.member(mid);
        }

        /** Whose items to show: the classmate in sid (refused when they hide theirs), else the member. */
        long owner() {
            String sid = s("sid");
            if (sid.isEmpty() || sid.equals(String.valueOf(mid))) return mid;
            Db.Member m = db.members.stream().filter(x -> String.valueOf(x.id).equals(sid)).findFirst().orElse(null);
            if (m == null) throw new Fail("该同学不存在");
            if (m.view.equals("0")) throw new Fail("该同学未公开学习内容");
            return m.id;
        }

        /** The item if it is the member's own, or a classmate's who shows theirs (readOnly); else refused. */
        <T extends Db.Owned> T item(T item, boolean readOnly) {
            Db.Member owner = item == null ? null : db.member(item.mid);
            if (owner == null || item.mid != mid && !(readOnly && owner.view.equals("1"))) throw new Fail("内容不存在或已删除");
            return item;
        }

        void login(long memberId) {
            newSession = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
            sessions.put(newSession, memberId);
            mid = memberId;
        }
    }

    private final HttpServer http;
    final String root;
    final Path filesDir;
    private final Path dbFile;
    Db db = new Db();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>(List.of("Login/getVerify", "Login/login", "Login/register",
            "Login/resetPasswordPhone", "Login/loginThree", "Login/loginThreeCheck", "Login/loginBind",
            "Login/threeRegister", "Adv/ListInfo", "Config/getConfigInfo"));
    private final AccountApi account;
    private Clock clock = Clock.systemDefaultZone();

    private BackendServer(int port, Path dataDir) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback.getHostAddress();
        root = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
        if (dataDir != null) {
            filesDir = Files.createDirectories(dataDir.resolve("files"));
            dbFile = dataDir.resolve("db.json");
            if (Files.exists(dbFile)) db = GSON.fromJson(Files.readString(dbFile), Db.class);
        } else {
            filesDir = Files.createTempDirectory("backend-files");
            dbFile = null;
        }
        for (String name : List.of("regions", "schools", "knowledge_points", "banners", "shops", "config", "messages")) {
            byte[] json = resource(name + ".json");
            if (json == null) throw new IOException("backend/" + name + ".json not found: run from the project folder or put stubs/server/src/main/resources on the class path");
            data.put(name, JsonParser.parseString(new String(json, StandardCharsets.UTF_8)));
        }
        account = new AccountApi(this);
        account.register(routes);
        new MeApi(this).register(routes);
        new QuestionApi(this).register(routes);
        new ReviewApi(this).register(routes);
        new ReciteApi(this).register(routes);
        new NoteApi(this).register(routes);
        new PrintApi(this).register(routes);
        new ClassmateApi(this).register(routes);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free one), data in memory and files in a temp dir. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, null);
    }

    /** Same, keeping the data in dataDir/db.json and the files in dataDir/files. */
    public static BackendServer start(int port, Path dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer server = start(port, args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("Backend stand-in: " + server.baseUrl() + "  (WeChat sns: " + server.weChatUrl()
                + ", files: " + server.filesDir + (server.dbFile != null ? ", data: " + server.dbFile : ", data in memory") + ")");
    }

    /** e.g. http://127.0.0.1:54321/ : the app's setting funxue.backend (MyApplication). */
    public String rootUrl() {
        return root;
    }

    /** e.g. http://127.0.0.1:54321/funstudy/index.php/Service/ (RetrofitHelper.BASE_URL). */
    public String baseUrl() {
        return root + PREFIX.substring(1);
    }

    /** WeChat's /sns/ stand-in, e.g. http://127.0.0.1:54321/sns/ (WeChatApi's base URL). */
    public String weChatUrl() {
        return root + "sns/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to this phone (as printed on stdout), or null: the test's stand-in for a phone. */
    public synchronized String smsCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** The server's clock (review schedule, code expiry, rush task days); tests may move it. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Replaces one of the server's own data sets (banners, shops, config, messages, regions, schools, knowledge_points). */
    public synchronized void seed(String name, String json) {
        data.put(name, JsonParser.parseString(json));
    }

    // ---- shared helpers -------------------------------------------------------------------------------------

    static Ok ok(Object data, String info) {
        return new Ok(data, info);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** {total_page, p, list} with 10 items a page. */
    static Map<String, Object> page(List<?> all, int p) {
        int size = 10;
        int from = Math.min(all.size(), (p - 1) * size);
        return map("total_page", (all.size() + size - 1) / size, "p", p,
                "list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    JsonElement data(String name) {
        return data.get(name);
    }

    LocalDate today() {
        return LocalDate.now(clock);
    }

    String now() {
        return LocalDateTime.now(clock).format(TIME);
    }

    /** A public URL for a path under /files/ (relative names in the data files too). */
    String url(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : root + "files/" + name;
    }

    String save(Upload u) throws IOException {
        String ext = u.filename != null && u.filename.matches(".*\\.[A-Za-z0-9]{1,5}") ? u.filename.substring(u.filename.lastIndexOf('.')) : ".jpg";
        return write("up-" + fileId() + ext.toLowerCase(), u.bytes);
    }

    /** A fresh name part for a stored file (file names take no entity ids). */
    static String fileId() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    String write(String name, byte[] bytes) throws IOException {
        Files.write(filesDir.resolve(name), bytes);
        return url(name);
    }

    /** The bytes behind one of this server's /files/ URLs, or null. */
    byte[] read(String url) throws IOException {
        String prefix = root + "files/";
        if (url == null || !url.startsWith(prefix)) return null;
        String name = url.substring(prefix.length());
        if (name.startsWith("static/")) return resource(name);
        Path file = filesDir.resolve(name).normalize();
        return file.startsWith(filesDir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** A data file: from the class path, else from the source tree (run from the project folder). */
    static byte[] resource(String name) throws IOException {
        if (name.contains("..")) return null;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        Path file = Paths.get("stubs/server/src/main/resources/backend", name);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    void sendCode(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10_000)); // 4 digits: ChangePasswordActivity takes exactly 4
        codes.put(phone, new String[]{code, String.valueOf(clock.millis() + CODE_LIFETIME_MS)});
        System.out.println("[backend] SMS code for " + phone + ": " + code + " (valid 10 minutes)");
    }

    /** Checks and uses up the code sent to this phone. */
    void checkCode(String phone, String code) {
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(code)) throw new Fail("验证码错误");
        if (clock.millis() > Long.parseLong(sent[1])) throw new Fail("验证码已过期，请重新获取");
        codes.remove(phone);
    }

    // ---- HTTP -----------------------------------------------------------------------------------------------

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] bytes = read(root + path.substring(1));
                if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(path), bytes);
                return;
            }
            Req r = parse(ex);
            Object reply;
            synchronized (this) {
                if (path.startsWith("/sns/")) {
                    reply = account.weChat(path.substring(5), r);
                } else {
                    String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()).replaceAll("/+$", "") : "";
                    Route route = routes.get(name);
                    if (route == null) {
                        send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    reply = call(name, route, r);
                }
            }
            if (r.newSession != null) ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + r.newSession + "; Path=/; HttpOnly");
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> call(String name, Route route, Req r) throws Exception {
        if (r.mid == null && !open.contains(name)) return map("status", 0, "info", "请先登录", "data", null);
        try {
            Object result = route.handle(r);
            if (dbFile != null) Files.writeString(dbFile, GSON.toJson(db));
            return result instanceof Ok ? map("status", 1, "info", ((Ok) result).info, "data", ((Ok) result).data)
                    : map("status", 1, "info", "操作成功", "data", result);
        } catch (Fail f) {
            return map("status", 0, "info", f.getMessage(), "data", null);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (type.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), r.params);
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String pair : cookies.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1]) && db.member(sessions.get(kv[1])) != null) {
                    r.mid = sessions.get(kv[1]);
                }
            }
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** multipart/form-data: parts with a filename are files, the others text fields (a Gson-quoted "2" loses its quotes). */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            if (headersStart > body.length || body[start + delimiter.length] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.matches("(?s).*\\bfilename=\".*")) {
                r.files.add(new Upload(name, headers.replaceAll("(?s).*\\bfilename=\"([^\"]*)\".*", "$1"), content));
            } else {
                String value = new String(content, StandardCharsets.UTF_8);
                r.params.put(name, value.length() > 1 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value);
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "html": return "text/html; charset=utf-8";
            case "pdf": return "application/pdf";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
