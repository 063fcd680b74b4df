// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The backend's answers about uploads, downloads, QR codes and H5 app sign-in: the file server
 * (uploads in one piece or, for videos, in blobs; downloads), the pages that H5 apps show, the QR
 * codes a user can scan (PC logins waiting for a confirmation, personal codes) and the CAS tickets
 * that sign a user in to H5 apps. Seeded from stubs/server/browser.json.
 */
public class BrowserApi implements Api {
    /** the file server's files: path under the download address -> content */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String> fileTypes = new ConcurrentHashMap<>();
    /** video uploads in progress: guid -> blob number -> bytes */
    public final Map<String, Map<Integer, byte[]>> blobs = new ConcurrentHashMap<>();
    /** finished videos: md5 -> path */
    public final Map<String, String> videos = new ConcurrentHashMap<>();
    /** PC logins shown as QR codes: whistle_info -> waiting | scanned | confirmed | cancelled | expired */
    public final Map<String, String> webLogins = new ConcurrentHashMap<>();
    /** who confirmed or cancelled a PC login: whistle_info -> student number */
    public final Map<String, String> webLoginUsers = new ConcurrentHashMap<>();
    /** CAS tickets given out: student number -> ticket */
    public final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** page views of H5 apps: app id -> count */
    public final Map<String, Integer> pageViews = new ConcurrentHashMap<>();
    public JsonObject seed;

    public static BrowserApi of(StubServer server) {
        for (Api part : server.apis) {
            if (part instanceof BrowserApi) {
                return (BrowserApi) part;
            }
        }
        throw new IllegalStateException("no BrowserApi");
    }

    /**
     * Called once the server listens: opens the file server's and the H5 pages' addresses and
     * names the video upload address and the QR code host in every school's config.
     */
    public static void serve(StubServer server) throws IOException {
        BrowserApi api = of(server);
        try {
            api.load(server);
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.server.createContext("/whistlenew/download/", exchange -> api.download(exchange, "/whistlenew/download/"));
        server.server.createContext("/h5/", exchange -> api.page(server, exchange));
        server.server.createContext("/upload/video", exchange -> api.uploadVideo(server, exchange));
        for (JsonElement e : server.data.getAsJsonArray("schools")) {
            JsonObject config = e.getAsJsonObject().getAsJsonObject("config");
            config.addProperty("uploadvideourl", server.url() + "/upload/video");
            config.addProperty("QRUrl", server.url() + "/qr/");
            config.add("authList", StubServer.GSON.toJsonTree(api.authList(server)));
        }
    }

    public void load(StubServer server) throws Exception {
        seed = server.areaData("browser");
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            put(page.getKey(), page.getValue().getAsString().getBytes(StandardCharsets.UTF_8), type(page.getKey()));
        }
        for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
            put(file.getKey(), file.getValue().getAsString().getBytes(StandardCharsets.UTF_8), type(file.getKey()));
        }
        File[] stored = new File(server.dataDir, "files").listFiles();
        for (File file : stored == null ? new File[0] : stored) {
            put(file.getName(), Files.readAllBytes(file.toPath()), type(file.getName()));
        }
        // QR code pictures, their text naming this server where it says {server}
        for (Map.Entry<String, JsonElement> code : seed.getAsJsonObject("qrcodes").entrySet()) {
            put(code.getKey(), qrPng(code.getValue().getAsString().replace("{server}", server.url())), "image/png");
        }
        for (Map.Entry<String, JsonElement> login : seed.getAsJsonObject("webLogins").entrySet()) {
            webLogins.put(login.getKey(), login.getValue().getAsString());
        }
    }

    /** H5 apps that get the signed user in their address: host (part of the address) and query name. */
    public JsonArray authList(StubServer server) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("authList")) {
            JsonObject auth = e.getAsJsonObject().deepCopy();
            auth.addProperty("host", auth.get("host").getAsString().replace("{server}", server.url()));
            list.add(auth);
        }
        return list;
    }

    public void put(String path, byte[] content, String type) {
        files.put(path, content);
        fileTypes.put(path, type);
    }

    public static String type(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    public static byte[] qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- the file server ----

    /**
     * The H5 apps' pages. Those of apps that sign the user in by address (under h5/sso/) greet the
     * user the signed blob names, and refuse a visit without one.
     */
    public void page(StubServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/h5/sso/")) {
            download(exchange, "/");
            return;
        }
        Map<String, String> query = new HashMap<>();
        StubServer.parse(exchange.getRequestURI().getRawQuery(), query);
        String name = null;
        for (JsonElement e : authList(server)) {
            JsonObject auth = e.getAsJsonObject();
            String blob = query.get(auth.get("query").getAsString());
            String timestamp = query.get("wpat");
            if (blob == null || timestamp == null) {
                continue;
            }
            try {
                String key = StubServer.md5(auth.get("host").getAsString() + timestamp).substring(8, 24);
                String iv = StubServer.md5(key + auth.get("query").getAsString() + timestamp).substring(8, 24);
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                        new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                        new javax.crypto.spec.IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
                String json = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(blob)), StandardCharsets.UTF_8);
                JsonObject user = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
                JsonObject known = server.user(user.get("schoolcode").getAsString(), user.get("student_number").getAsString());
                if (known != null && StubServer.md5(user.get("student_number").getAsString() + timestamp).equals(user.get("nonce").getAsString())) {
                    name = known.getAsJsonObject("my_info").get("name").getAsString();
                }
            } catch (Exception ignored) {
                // a blob that does not decrypt signs nobody in
            }
        }
        byte[] html = (name == null
                ? "<html><head><title>请从微哨打开</title></head><body>未登录</body></html>"
                : "<html><head><title>" + path.substring(path.lastIndexOf('/') + 1) + "</title></head><body>你好，" + name + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(name == null ? 401 : 200, html.length);
        exchange.getResponseBody().write(html);
        exchange.close();
    }

    /** GET or HEAD of a stored file; 404 when there is none. */
    public void download(HttpExchange exchange, String root) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        path = path.substring(root.length());
        byte[] content = files.get(path);
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", fileTypes.getOrDefault(path, "application/octet-stream"));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(content.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }

    /**
     * The upload address of the file server (the school config's url_upload,
     * index.php?m=upload&a=file): takes the multipart file and answers {uri, file_url} (both
     * relative to the download address), not the usual envelope. Called by StubServer before it
     * reads the request; false for other requests.
     */
    public static boolean upload(StubServer server, HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !query.contains("m=upload") || !query.contains("a=file")) {
            return false;
        }
        server.calls.merge("m=upload&a=file", 1, Integer::sum);
        BrowserApi api = of(server);
        List<Part> parts = multipart(exchange);
        Part file = null;
        for (Part part : parts) {
            if (part.fileName != null) {
                file = part;
            }
        }
        if (file == null || file.content.length == 0) {
            byte[] error = "Error400".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, error.length);
            exchange.getResponseBody().write(error);
            exchange.close();
            return true;
        }
        String path = api.store(file.fileName, file.content);
        JsonObject reply = new JsonObject();
        reply.addProperty("uri", path);
        reply.addProperty("file_url", path);
        byte[] bytes = StubServer.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        return true;
    }

    /** Keeps an uploaded file under a new name that keeps its extension; returns its path. */
    public String store(String fileName, byte[] content) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot);
        String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
        put(path, content, type(path));
        return path;
    }

    /**
     * Video uploads come in 256 KB blobs (form fields blob_num, total_blob_num, md5_file_name,
     * guid_str, file_name, then the blob as "file"). Every blob is answered with errcode 0; the
     * last one, once the blobs join into a file of the given MD5, with the video's address. A
     * video the server already has (same MD5) is answered at once with errcode 3.
     */
    public void uploadVideo(StubServer server, HttpExchange exchange) throws IOException {
        server.calls.merge("upload video", 1, Integer::sum);
        Map<String, String> fields = new HashMap<>();
        byte[] blob = null;
        for (Part part : multipart(exchange)) {
            if (part.fileName != null) {
                blob = part.content;
            } else {
                fields.put(part.name, new String(part.content, StandardCharsets.UTF_8));
            }
        }
        JsonObject reply;
        String md5 = fields.get("md5_file_name");
        String guid = fields.get("guid_str");
        try {
            int number = Integer.parseInt(fields.get("blob_num"));
            int total = Integer.parseInt(fields.get("total_blob_num"));
            if (md5 != null && videos.containsKey(md5)) {
                reply = StubServer.reply(3, "文件已存在", video(server, videos.get(md5)));
            } else if (blob == null || guid == null) {
                reply = StubServer.reply(40001, "缺少文件", null);
            } else {
                Map<Integer, byte[]> parts = blobs.computeIfAbsent(guid, g -> new TreeMap<>());
                parts.put(number, blob);
                if (parts.size() < total) {
                    reply = StubServer.ok(new JsonObject());
                } else {
                    ByteArrayOutputStream joined = new ByteArrayOutputStream();
                    for (byte[] b : parts.values()) {
                        joined.write(b);
                    }
                    blobs.remove(guid);
                    byte[] content = joined.toByteArray();
                    if (md5 != null && !md5.equalsIgnoreCase(md5(content))) {
                        reply = StubServer.reply(40002, "文件校验失败", null);
                    } else {
                        String path = store(fields.getOrDefault("file_name", "video.mp4"), content);
                        videos.put(md5(content), path);
                        reply = StubServer.ok(video(server, path));
                    }
                }
            }
        } catch (NumberFormatException e) {
            reply = StubServer.reply(40001, "参数错误", null);
        }
        StubServer.send(exchange, reply);
    }

    /** A stored video's addresses; its snapshot is the server's poster picture for videos. */
    public JsonObject video(StubServer server, String path) {
        JsonObject video = new JsonObject();
        video.addProperty("video_vpath", server.url() + "/whistlenew/download/" + path);
        video.addProperty("snapshot_vpath", server.url() + "/h5/" + seed.get("videoPoster").getAsString());
        video.addProperty("alias", path);
        return video;
    }

    public static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Part {
        public String name;
        public String fileName;
        public byte[] content;
    }

    /** The parts of a multipart/form-data body. */
    public static List<Part> multipart(HttpExchange exchange) throws IOException {
        List<Part> parts = new ArrayList<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 2 <= body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the delimiter
            Part part = new Part();
            part.name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            part.content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, contentEnd));
            parts.add(part);
            start = next;
        }
        return parts;
    }

    public static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String item : line.split(";")) {
                String t = item.trim();
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    public static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- index.php requests ----

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        switch (api) {
            case "m=user&a=checkCasService":
                return checkCas(server, session);
            case "m=app&a=setAppPV":
                // a card page's view is checked against the card's holders (SettingsApi)
                return "card".equals(p.get("pv_type")) ? null : setAppPv(p);
            case "m=user&a=scanQRStatus":
                return scanQRStatus(p, session);
            case "m=user&a=setWebScanQRStatus":
                return setWebScanQRStatus(p, session);
            case "m=QRCode&a=getQRUrlStatus":
                return qrUrlStatus(p);
            case "m=QRCode&a=getIsTimeLimitedStrOk":
                return personalCode(server, p);
            default:
                return null;
        }
    }

    /**
     * Signs the user in to the H5 apps: a CAS ticket-granting ticket (one per user, kept), as the
     * cookies the in-app browser sets, and the user's password token.
     */
    public JsonObject checkCas(StubServer server, String[] session) throws Exception {
        String ticket = tickets.computeIfAbsent(session[1], n -> "TGT-" + UUID.randomUUID().toString().replace("-", "") + "-cas");
        JsonArray cookies = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("casCookies")) {
            JsonObject cookie = e.getAsJsonObject().deepCopy();
            cookie.addProperty("value", ticket);
            cookies.add(cookie);
        }
        JsonObject result = new JsonObject();
        result.add("tgtinfo", cookies);
        result.addProperty("pword", StubServer.md5(session[0] + "/" + session[1]).substring(0, 16));
        return StubServer.ok(result);
    }

    /** Counts a visit of an H5 app; apps under maintenance carry a notice to show. */
    public JsonObject setAppPv(Map<String, String> p) {
        String appId = p.getOrDefault("app_id", "");
        if (appId.isEmpty()) {
            return StubServer.reply(40001, "缺少应用", null);
        }
        JsonObject hidden = seed.getAsJsonObject("hiddenApps");
        if (hidden.has(appId)) {
            return StubServer.reply(60082, hidden.get(appId).getAsString(), null);
        }
        pageViews.merge(appId, 1, Integer::sum);
        JsonObject notices = seed.getAsJsonObject("appNotices");
        JsonObject result = new JsonObject();
        result.addProperty("showAlert", notices.has(appId));
        result.addProperty("notice", notices.has(appId) ? notices.get(appId).getAsString() : "");
        result.addProperty("outsideNetwork", false);
        result.addProperty("pv", pageViews.get(appId));
        return StubServer.ok(result);
    }

    /** The user scanned a PC login code: it must be one that still waits. */
    public JsonObject scanQRStatus(Map<String, String> p, String[] session) {
        String code = p.getOrDefault("whistle_info", "");
        String state = webLogins.get(code);
        if (state == null) {
            return StubServer.reply(8022, "二维码无效", null);
        }
        if (!"waiting".equals(state) && !"scanned".equals(state)) {
            return StubServer.reply(8020, "二维码已失效，请刷新后重新扫描", null);
        }
        webLogins.put(code, "scanned");
        webLoginUsers.put(code, session[1]);
        return StubServer.ok(new JsonObject());
    }

    /** Confirms (type=login) or refuses (type=cancel) a scanned PC login. */
    public JsonObject setWebScanQRStatus(Map<String, String> p, String[] session) {
        String code = p.getOrDefault("whistle_info", "");
        String type = p.getOrDefault("type", "");
        String state = webLogins.get(code);
        if (state == null) {
            return StubServer.reply(8022, "二维码无效", null);
        }
        if (!"scanned".equals(state) || !session[1].equals(webLoginUsers.get(code))) {
            return StubServer.reply(8020, "二维码已失效，请刷新后重新扫描", null);
        }
        if ("login".equals(type)) {
            webLogins.put(code, "confirmed");
        } else if ("cancel".equals(type)) {
            webLogins.put(code, "cancelled");
        } else {
            return StubServer.reply(40001, "参数错误", null);
        }
        return StubServer.ok(new JsonObject());
    }

    /** Whether a scanned address may be opened in the app: 1 for hosts the school trusts. */
    public JsonObject qrUrlStatus(Map<String, String> p) {
        String host = null;
        try {
            host = URI.create(p.getOrDefault("url", "")).getHost();
        } catch (IllegalArgumentException e) {
            // not an address
        }
        boolean trusted = false;
        for (JsonElement e : seed.getAsJsonArray("trustedHosts")) {
            trusted |= e.getAsString().equals(host);
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", trusted ? 1 : 0);
        return StubServer.ok(result);
    }

    /**
     * A personal QR code (its last path segment): the user it belongs to, while it is valid;
     * the user's address on the chat server names the school.
     */
    public JsonObject personalCode(StubServer server, Map<String, String> p) {
        JsonObject code = seed.getAsJsonObject("personalCodes").getAsJsonObject(p.getOrDefault("short_url", ""));
        if (code == null) {
            return StubServer.reply(100044, "二维码无效", null);
        }
        if (code.has("expired") && code.get("expired").getAsBoolean()) {
            return StubServer.reply(100045, "二维码已过期", null);
        }
        String domain = code.get("domain").getAsString();
        JsonObject user = server.user(domain, code.get("student_number").getAsString());
        JsonObject info = user.getAsJsonObject("my_info").deepCopy();
        info.remove("skey");
        info.addProperty("jid", info.get("jid").getAsString() + "@" + domain);
        JsonObject retData = new JsonObject();
        retData.add("my_info", info);
        JsonObject result = new JsonObject();
        result.addProperty("type", "user");
        result.add("retData", retData);
        return StubServer.ok(result);
    }
}
