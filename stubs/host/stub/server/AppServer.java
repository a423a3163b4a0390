// Stands in for the app's HTTP server (which can't be had): a small JDK HTTP server on
// localhost:18080 with in-memory storage (users, SMS codes, tokens, photos, records, ECG files,
// bound devices). Replies are {"code":"<int>","msg":"...","data":...} as errors/ResponseHandler
// reads them. Login hands out a token in the response header "vtoken"; every other call except
// the registration ones (check_account, forget_account, register_user, forget_user) must send it
// back in the "vtoken" header, for the pid in its path, or gets code 105 (HTTP 403 for files).
// bind_free_device: status "2" binds, any other status unbinds (0, or 958 when nothing is bound).
// The paths are those of the app's string resources (src/main/res/values/strings.xml), in ROUTES.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AppServer {
    public static final int PORT = 18080;
    /** Call name (the app's string resource) to path; %n$s are the path values. First match wins. */
    static final Map<String, String> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("login", "login");
        ROUTES.put("check_account", "account/check/%1$s");
        ROUTES.put("forget_account", "account/forget/%1$s");
        ROUTES.put("register_user", "user/register");
        ROUTES.put("forget_user", "user/reset_password");
        ROUTES.put("update_info", "user/%1$s/info");
        ROUTES.put("upload_photo", "user/%1$s/photo");
        ROUTES.put("upload", "file/%1$s/upload");
        ROUTES.put("upload_result", "record/%1$s/upload");
        ROUTES.put("history", "history/%1$s/%2$s/%3$s/%4$s/%5$s");
        ROUTES.put("history_data_trends", "trends/%1$s/%2$s/%3$s/%4$s");
        ROUTES.put("get_last_data", "last/%1$s/%2$s/%3$s/%4$s/%5$s");
        ROUTES.put("bind_free_device", "device/%1$s/bind");
        ROUTES.put("get_bind_device", "device/%1$s");
        ROUTES.put("get_measure_data_file", "file/%1$s/%2$s");
    }

    private static AppServer instance;

    static class User {
        long pid;
        String phone, password, surname = "", firstname = "", weight = "";
        int sex = 109, height;
        long birthdate, updatets = System.currentTimeMillis();
        byte[] photo;
        Map<String, String> device;
        final List<Map<String, String>> records = new ArrayList<>();
        final List<Map<String, String>> files = new ArrayList<>(); // fid, filehash, sts, category
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, byte[]> fileData = new HashMap<>();
    private long nextPid = 10001, nextFid = 1;
    private final Random random = new Random();

    private HttpServer http;

    /**
     * Each Robolectric sandbox loads its own copy of this class. When another copy holds the port,
     * this one asks it to stop (path __stop) and starts its own server, with fresh storage.
     */
    public static synchronized AppServer start() {
        for (int attempt = 0; instance == null; attempt++) {
            try {
                AppServer server = new AppServer();
                server.http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
                server.http.createContext("/", server::handle);
                server.http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "AppServer");
                    t.setDaemon(true);
                    return t;
                }));
                server.http.start();
                instance = server;
            } catch (IOException e) {
                if (attempt == 50) throw new IllegalStateException("AppServer cannot listen on " + PORT, e);
                try {
                    if (attempt == 0) new java.net.URL("http://localhost:" + PORT + "/__stop").openStream().close();
                    Thread.sleep(50);
                } catch (Exception ignored) {
                }
            }
        }
        return instance;
    }

    public static AppServer get() {
        return start();
    }

    // ---- test API ----

    public synchronized void reset() {
        users.clear();
        codes.clear();
        tokens.clear();
        fileData.clear();
    }

    public synchronized long addUser(String phone, String password) {
        User user = new User();
        user.pid = nextPid++;
        user.phone = phone;
        user.password = password;
        users.put(phone, user);
        return user.pid;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Map<String, String>> records(long pid) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> record : user(pid).records) list.add(new HashMap<>(record));
        return list;
    }

    public synchronized int fileCount(long pid) {
        return user(pid).files.size();
    }

    public synchronized Map<String, String> boundDevice(long pid) {
        return user(pid).device;
    }

    public synchronized void addRecord(long pid, Map<String, String> fields) {
        storeRecord(user(pid), fields);
    }

    // ---- storage ----

    private User user(long pid) {
        for (User user : users.values()) if (user.pid == pid) return user;
        return null;
    }

    private static long num(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean sameMeasure(Map<String, String> a, Map<String, String> b) {
        return num(a.get("sts")) == num(b.get("sts")) && String.valueOf(a.get("category")).equals(String.valueOf(b.get("category")));
    }

    /** Stores a record newest first; false when the same measurement is already stored. */
    private boolean storeRecord(User user, Map<String, String> fields) {
        Map<String, String> record = new HashMap<>(fields);
        for (Map<String, String> old : user.records) if (sameMeasure(old, record)) return false;
        for (Map<String, String> file : user.files) if (sameMeasure(file, record)) record.put("fid", file.get("fid"));
        int i = 0;
        while (i < user.records.size() && num(user.records.get(i).get("sts")) >= num(record.get("sts"))) i++;
        user.records.add(i, record);
        return true;
    }

    private String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[AppServer] SMS code for " + phone + ": " + code);
        return code;
    }

    private static JSONObject account(User user) throws Exception {
        return new JSONObject().put("surname", user.surname).put("firstname", user.firstname).put("loginname", user.phone)
                .put("birthdate", String.valueOf(user.birthdate)).put("sex", String.valueOf(user.sex)).put("weight", user.weight)
                .put("height", String.valueOf(user.height)).put("pid", String.valueOf(user.pid)).put("updatets", String.valueOf(user.updatets));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String uri = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (uri.equals("__stop")) {
                send(ex, 200, "text/plain", new byte[0]);
                synchronized (AppServer.class) {
                    if (instance == this) instance = null;
                }
                new Thread(() -> http.stop(0)).start();
                return;
            }
            // path[0] is the call's name, then its path values
            String[] path = { uri };
            for (Map.Entry<String, String> route : ROUTES.entrySet()) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile(route.getValue().replaceAll("%\\d\\$s", "([^/]+)")).matcher(uri);
                if (!m.matches()) continue;
                path = new String[m.groupCount() + 1];
                path[0] = route.getKey();
                for (int i = 1; i < path.length; i++) path[i] = URLDecoder.decode(m.group(i), "UTF-8");
                break;
            }
            Map<String, String> form = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseBody(ex, form, files);
            synchronized (this) {
                route(ex, path, form, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String[] path, Map<String, String> form, Map<String, byte[]> files) throws Exception {
        String name = path[0];
        String method = ex.getRequestMethod();
        if (!ROUTES.containsKey(name)) {
            send(ex, 404, "text/plain", ("no such path " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (name) {
            case "login": {
                User user = users.get(form.get("loginname"));
                if (user == null || !user.password.equals(form.get("pswd"))) {
                    reply(ex, 102, "账号或密码错误", null);
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.pid);
                ex.getResponseHeaders().set("vtoken", token);
                reply(ex, 0, "ok", account(user));
                return;
            }
            case "check_account":
            case "forget_account": {
                boolean known = users.containsKey(path[1]);
                if (name.equals("check_account") && known) reply(ex, 103, "账号已被使用", null);
                else if (name.equals("forget_account") && !known) reply(ex, 111, "用户不存在", null);
                else {
                    newCode(path[1]);
                    reply(ex, 0, "ok", null);
                }
                return;
            }
            case "register_user":
            case "forget_user": {
                String phone = form.get("phone");
                if (form.get("code") == null || !form.get("code").equals(codes.get(phone))) {
                    reply(ex, 117, "验证码无效", null);
                    return;
                }
                if (name.equals("register_user")) {
                    if (users.containsKey(phone)) {
                        reply(ex, 103, "账号已被使用", null);
                        return;
                    }
                    addUser(phone, form.get("password"));
                } else {
                    if (!users.containsKey(phone)) {
                        reply(ex, 111, "用户不存在", null);
                        return;
                    }
                    users.get(phone).password = form.get("password");
                }
                codes.remove(phone);
                reply(ex, 0, "ok", null);
                return;
            }
            default:
                break;
        }
        User user = path.length > 1 ? user(num(path[1])) : null;
        Long tokenPid = tokens.get(ex.getRequestHeaders().getFirst("vtoken"));
        boolean binary = name.equals("get_measure_data_file") || name.equals("upload_photo") && method.equals("GET");
        if (user == null || tokenPid == null || tokenPid != user.pid) {
            if (binary) send(ex, 403, "text/plain", "权限不足".getBytes(StandardCharsets.UTF_8));
            else reply(ex, 105, "权限不足", null);
            return;
        }
        switch (name) {
            case "update_info":
                for (String key : new String[] { "surname", "firstname", "weight" })
                    if (form.containsKey(key)) {
                        String value = form.get(key);
                        if (key.equals("surname")) user.surname = value;
                        else if (key.equals("firstname")) user.firstname = value;
                        else user.weight = value;
                    }
                if (form.containsKey("sex")) user.sex = (int) num(form.get("sex"));
                if (form.containsKey("birthdate")) user.birthdate = num(form.get("birthdate"));
                if (form.containsKey("height")) user.height = (int) num(form.get("height"));
                user.updatets = System.currentTimeMillis();
                reply(ex, 0, "ok", account(user));
                return;
            case "upload_photo":
                if (method.equals("GET")) {
                    if (user.photo == null) send(ex, 404, "text/plain", "no photo".getBytes(StandardCharsets.UTF_8));
                    else send(ex, 200, "image/jpeg", user.photo);
                } else if (files.get("file") == null || files.get("file").length == 0) {
                    reply(ex, 106, "上传的文件为空", null);
                } else {
                    user.photo = files.get("file");
                    reply(ex, 0, "ok", null);
                }
                return;
            case "upload": {
                byte[] data = files.get("file");
                if (data == null || data.length == 0) {
                    reply(ex, 106, "上传的文件为空", null);
                    return;
                }
                String hash = form.get("filehash");
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b & 0xff));
                if (hash != null && !hash.equalsIgnoreCase(md5.toString())) {
                    reply(ex, 960, "md5值校验错误，文件上传失败", null);
                    return;
                }
                for (Map<String, String> file : user.files)
                    if (file.get("filehash").equals(md5.toString())) {
                        reply(ex, 402, "文件已经存在", null);
                        return;
                    }
                long fid = nextFid++;
                Map<String, String> file = new HashMap<>();
                file.put("fid", String.valueOf(fid));
                file.put("filehash", md5.toString());
                file.put("sts", form.get("sts"));
                file.put("category", form.get("category"));
                user.files.add(file);
                fileData.put(fid, data);
                for (Map<String, String> record : user.records) if (sameMeasure(record, file)) record.put("fid", String.valueOf(fid));
                reply(ex, 0, "ok", new JSONObject().put("fid", String.valueOf(fid)));
                return;
            }
            case "upload_result":
                if (storeRecord(user, form)) reply(ex, 0, "ok", null);
                else reply(ex, 402, "试图覆盖已有数据", null);
                return;
            case "history":
            case "get_last_data": {
                // {pid}/{start}/{size}/403/{hr|hrv}: history lists every record, get_last_data those of the type
                int start = (int) num(path[2]), size = (int) num(path[3]);
                JSONArray list = new JSONArray();
                int index = 0;
                for (Map<String, String> record : user.records) {
                    if (name.equals("get_last_data") && !path[5].equals(record.get("category"))) continue;
                    if (index++ >= start && list.length() < size) list.put(new JSONObject(record));
                }
                reply(ex, 0, "ok", list);
                return;
            }
            case "history_data_trends":
                reply(ex, 0, "ok", trends(user, path[2], path[3]));
                return;
            case "bind_free_device": {
                String mac = form.get("macAddress");
                User owner = null;
                for (User other : users.values()) if (other.device != null && other.device.get("macAddress").equals(mac)) owner = other;
                if ("2".equals(form.get("status"))) {
                    if (owner == user) reply(ex, 957, "设备已绑定当前用户，请勿做重复操作", null);
                    else if (owner != null) reply(ex, 951, "设备已被其他用户绑定", new JSONObject(owner.device));
                    else {
                        Map<String, String> device = new HashMap<>();
                        device.put("macAddress", mac);
                        device.put("deviceName", form.get("deviceName"));
                        device.put("deviceNum", form.get("deviceNum"));
                        user.device = device;
                        reply(ex, 0, "ok", null);
                    }
                } else if (owner == null) {
                    reply(ex, 958, "设备没有绑定任何用户", null);
                } else {
                    owner.device = null;
                    reply(ex, 0, "ok", null);
                }
                return;
            }
            case "get_bind_device":
                reply(ex, 0, "ok", user.device == null ? new JSONArray() : new JSONArray().put(new JSONObject(user.device)));
                return;
            case "get_measure_data_file": {
                byte[] data = path.length > 2 ? fileData.get(num(path[2])) : null;
                boolean own = false;
                for (Map<String, String> file : user.files) own |= file.get("fid").equals(path.length > 2 ? path[2] : "");
                if (data == null || !own) send(ex, 404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/octet-stream", data);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Per-period aggregates of the records of one type: day = today's hours (yyyyMMddHH), week =
     * the last 7 days and month the last 28 days (yyyyMMdd), year = the last 12 months (yyyyMM).
     * maxhr/minhr are the extremes, tired/jsyl/kynl/ylzs the rounded means.
     */
    private static JSONArray trends(User user, String range, String type) throws Exception {
        Calendar from = Calendar.getInstance();
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        String pattern = "yyyyMMdd";
        if (range.equals("day")) pattern = "yyyyMMddHH";
        else if (range.equals("week")) from.add(Calendar.DATE, -6);
        else if (range.equals("month")) from.add(Calendar.DATE, -27);
        else {
            pattern = "yyyyMM";
            from.set(Calendar.DAY_OF_MONTH, 1);
            from.add(Calendar.MONTH, -11);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        String[] means = { "tired", "jsyl", "kynl", "ylzs" };
        Map<String, long[]> sums = new TreeMap<>(); // maxhr, minhr, count, then the sums of means
        long now = Calendar.getInstance().getTimeInMillis(); // the JDK's clock, as TrendPresenter's today
        for (Map<String, String> record : user.records) {
            long sts = num(record.get("sts"));
            if (!type.equals(record.get("category")) || sts < from.getTimeInMillis() || sts > now) continue;
            long[] sum = sums.get(format.format(new Date(sts)));
            if (sum == null) sums.put(format.format(new Date(sts)), sum = new long[] { Long.MIN_VALUE, Long.MAX_VALUE, 0, 0, 0, 0, 0 });
            sum[0] = Math.max(sum[0], num(record.get("maxhr")));
            sum[1] = Math.min(sum[1], num(record.get("minhr")));
            sum[2]++;
            for (int i = 0; i < means.length; i++) sum[3 + i] += num(record.get(means[i]));
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, long[]> entry : sums.entrySet()) {
            long[] sum = entry.getValue();
            JSONObject item = new JSONObject().put("period", entry.getKey()).put("maxhr", String.valueOf(sum[0]))
                    .put("minhr", String.valueOf(sum[1]));
            for (int i = 0; i < means.length; i++) item.put(means[i], String.valueOf(Math.round(sum[3 + i] / (double) sum[2])));
            list.put(item);
        }
        return list;
    }

    private static void reply(HttpExchange ex, int code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject().put("code", String.valueOf(code)).put("msg", msg)
                .put("data", data == null ? JSONObject.NULL : data);
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // No kept-alive links: another sandbox's copy may stop this server and start its own.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Reads a form-encoded or multipart body into text fields and files. */
    private static void parseBody(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (!m.find()) continue;
                byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) files.put(m.group(1), raw);
                else form.put(m.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        } else if (bytes.size() > 0) {
            for (String pair : bytes.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }
}
