// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers the "index.php?m=...&a=..." requests the app makes, in the reply envelope the app reads
// ({errcode, errmsg, data, timestamp}), from state kept in memory and seeded from
// stubs/server/data.json. Its cloud-config reply names this server as the school's main server.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public class StubServer {
    public static final Gson GSON = new Gson();

    public final JsonObject data;
    public final KeyPair keyPair;
    public final Random random = new Random();
    /** verify token -> [school domain, student number] of a logged-in user */
    public final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    /** accounts an administrator disabled, "school number"; their sessions are answered 11002 */
    public final java.util.Set<String> disabled = ConcurrentHashMap.newKeySet();
    /** student number -> failed logins since the last success */
    public final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** student number -> the image code the user was asked for */
    public final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    /** "m=..&a=.." -> how often it was asked, for tests */
    public final Map<String, Integer> calls = new ConcurrentHashMap<>();
    public HttpServer server;
    /** the parts of the backend, one per area of the app; each answers its own requests */
    public final Api[] apis = {new MainApi(), new NoticeApi(), new ContactApi(), new ChatApi(), new AppCenterApi(),
            new BrowserApi(), new CalendarApi(), new SettingsApi()};

    /** the folder of the data files: data.json (schools and users) and one file per area */
    public final File dataDir;
    public final Map<String, JsonObject> areaData = new ConcurrentHashMap<>();

    public StubServer(File dataFile) throws Exception {
        dataDir = dataFile.getAbsoluteFile().getParentFile();
        data = read(dataFile);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
    }

    public static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** An area's seed data, stubs/server/<name>.json, read once and then kept (and changed) in memory. */
    public synchronized JsonObject areaData(String name) throws IOException {
        JsonObject seed = areaData.get(name);
        if (seed == null) {
            seed = read(new File(dataDir, name + ".json"));
            areaData.put(name, seed);
        }
        return seed;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(new File(args.length > 0 ? args[0] : "stubs/server/data.json"));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("stub server on " + server.url());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cloudIn/index.php", this::handleCloud);
        server.createContext("/whistlenew/index.php", this::handleMain);
        BrowserApi.serve(this);
        ChatApi.serve(this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- transport ----

    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        parse(body.toString("UTF-8"), params);
        return params;
    }

    public static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    public static JsonObject reply(int errcode, String errmsg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", errcode);
        reply.addProperty("errmsg", errmsg);
        reply.add("data", data);
        reply.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return reply;
    }

    public static JsonObject ok(JsonElement data) {
        return reply(0, "", data);
    }

    public static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- the cloud: where each school's server is ----

    public void handleCloud(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange);
        calls.merge("cloud m=" + p.get("m"), 1, Integer::sum);
        send(exchange, "confInfo".equals(p.get("m")) ? ok(GSON.toJsonTree(url()))
                : reply(40400, "unknown request", null));
    }

    // ---- the school server ----

    public void handleMain(HttpExchange exchange) throws IOException {
        if (BrowserApi.upload(this, exchange)) {
            return;
        }
        Map<String, String> p = params(exchange);
        String api = "m=" + p.get("m") + "&a=" + p.get("a");
        calls.merge(api, 1, Integer::sum);
        JsonObject reply;
        try {
            reply = handle(api, p);
        } catch (Exception e) {
            reply = reply(500, e.toString(), null);
        }
        send(exchange, reply);
    }

    public JsonObject handle(String api, Map<String, String> p) throws Exception {
        switch (api) {
            case "m=confInfo&a=getSchoolList":
                return schoolList();
            case "m=confInfo&a=getSchoolInfo":
                return schoolInfo(p.get("domain"));
            case "m=confInfo&a=getPubKey": {
                JsonObject key = new JsonObject();
                key.addProperty("pubKey", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
                return ok(key);
            }
            case "m=user&a=userLogin":
                return login(p);
            default:
                break;
        }
        String[] session = sessions.get(p.getOrDefault("verify", ""));
        if (session == null) {
            // a request that needs a login, without a valid one: the session is gone
            return reply(10001, "登录已失效，请重新登录", null);
        }
        if (disabled.contains(session[0] + " " + session[1])) {
            return reply(11002, "账号已被禁用", null);
        }
        for (Api part : apis) {
            JsonObject reply = part.handle(this, api, p, session);
            if (reply != null) {
                return reply;
            }
        }
        return reply(40400, "unknown request " + api, null);
    }

    public JsonObject schoolList() {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("schools")) {
            JsonObject school = e.getAsJsonObject().deepCopy();
            school.remove("config");
            school.remove("users");
            items.add(school);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        return ok(result);
    }

    public JsonObject school(String domain) {
        for (JsonElement e : data.getAsJsonArray("schools")) {
            if (e.getAsJsonObject().get("domain").getAsString().equals(domain)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The school's cloud config, with this server as its main, upload and download server. */
    public JsonObject config(JsonObject school) {
        JsonObject config = school.getAsJsonObject("config").deepCopy();
        config.addProperty("name", school.get("name").getAsString());
        config.addProperty("domain", school.get("domain").getAsString());
        config.addProperty("url_main_server", url() + "/whistlenew/index.php");
        config.addProperty("api_server", url() + "/whistlenew/index.php?");
        config.addProperty("url_upload", url() + "/whistlenew/index.php?m=upload&a=file");
        config.addProperty("url_download", url() + "/whistlenew/download/");
        config.addProperty("app_url", url());
        config.getAsJsonObject("app_cfg").addProperty("retrieve_pwd_url", url() + "/h5/password/retrieve");
        config.getAsJsonObject("app_cfg").addProperty("cloud_account_security_url", url() + "/h5/account/security");
        return config;
    }

    public JsonObject schoolInfo(String domain) {
        JsonObject school = school(domain);
        if (school == null) {
            return reply(100011, "学校不存在", null);
        }
        JsonArray items = new JsonArray();
        items.add(config(school));
        JsonObject result = new JsonObject();
        result.add("items", items);
        return ok(result);
    }

    public JsonObject user(String domain, String studentNumber) {
        JsonObject school = school(domain);
        if (school == null) {
            return null;
        }
        for (JsonElement e : school.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("my_info").get("student_number").getAsString().equals(studentNumber)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Password login: after 3 failed tries the account needs an image code; a weak password is
     * refused with 60401 until it is changed.
     */
    public JsonObject login(Map<String, String> p) throws Exception {
        String number = p.getOrDefault("student_number", "");
        String password = decrypt(p.getOrDefault("password", ""));
        String pendingCode = imageCodes.get(number);
        if (pendingCode != null && !pendingCode.equalsIgnoreCase(p.getOrDefault("verfiy_image_code", ""))) {
            return imageCodeReply(number);
        }
        JsonObject account = user(p.getOrDefault("school", ""), number);
        if (account == null || password == null || !account.get("password").getAsString().equals(password)) {
            int failed = failures.merge(number, 1, Integer::sum);
            if (failed >= 3) {
                return imageCodeReply(number);
            }
            return reply(60002, "账号或密码错误", null);
        }
        failures.remove(number);
        imageCodes.remove(number);
        if (account.has("weak") && account.get("weak").getAsBoolean()) {
            return reply(60401, "您的密码过于简单，请先修改密码后再登录", null);
        }
        String verify = UUID.randomUUID().toString().replace("-", "");
        sessions.put(verify, new String[]{p.getOrDefault("school", ""), number});
        JsonObject myInfo = account.getAsJsonObject("my_info").deepCopy();
        JsonObject result = new JsonObject();
        result.add("my_info", myInfo);
        result.addProperty("verify", verify);
        result.addProperty("rsa_key", md5(number + "+" + password));
        result.addProperty("easep", md5(verify).substring(0, 12));
        result.add("tgtinfo", new JsonArray());
        if (account.has("password_due") && account.get("password_due").getAsBoolean()) {
            // the password was not changed for long: the app reminds the user on the main screen
            JsonObject tips = new JsonObject();
            tips.addProperty("modify_suggest", true);
            tips.addProperty("suggest_type", 1);
            tips.addProperty("msg_text", "您的密码已长时间未修改，建议尽快修改");
            result.add("password_ext", tips);
        }
        return ok(result);
    }

    public JsonObject imageCodeReply(String number) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        imageCodes.put(number, code);
        JsonObject result = new JsonObject();
        result.addProperty("image", ImageCode.pngBase64(code));
        return reply(60061, "请输入图片中的验证码", result);
    }

    /** Ends a session, as an administrator or another login elsewhere would. */
    public void kick(String verify) {
        sessions.remove(verify);
    }
}
