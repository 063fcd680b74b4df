// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The backend's answers about the profile, settings, the service account, phone binding and the school card. */
public class SettingsApi implements Api {
    public static final int NO_APP = 60082;

    /** student number -> the contact-field visibility the user saved */
    public final Map<String, JsonObject> addressBooks = new ConcurrentHashMap<>();
    /** service-account bind code -> user id; the code is typed in the messenger */
    public final Map<String, String> wxCodes = new ConcurrentHashMap<>();
    /** student number -> {phone, code, tries, requests} of a phone being bound */
    public final Map<String, JsonObject> phoneCodes = new ConcurrentHashMap<>();
    /** card QR id -> {student, result}; result is set once a reader scanned it */
    public final Map<String, JsonObject> cardCodes = new ConcurrentHashMap<>();

    public StubServer server;

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        this.server = server;
        JsonObject seed = server.areaData("settings");
        JsonObject account = server.user(session[0], session[1]);
        JsonObject me = account.getAsJsonObject("my_info");
        switch (api) {
            case "m=app&a=setAppPV":
                return setAppPv(seed, session, p);
            case "m=confInfo&a=getAuthCode": {
                // a new code replaces the user's earlier one
                String uid = me.get("user_id").getAsString();
                wxCodes.values().remove(uid);
                String code = String.format("%06d", server.random.nextInt(1000000));
                wxCodes.put(code, uid);
                JsonObject data = new JsonObject();
                data.addProperty("rcode", code);
                data.addProperty("time", seed.getAsJsonObject("wx_service").get("code_seconds").getAsInt());
                return StubServer.ok(data);
            }
            case "m=confInfo&a=unbindService":
                if (!wxBound().remove(me.get("user_id"))) {
                    return StubServer.reply(400211, "尚未绑定服务号", null);
                }
                return StubServer.ok(new JsonObject());
            case "m=user&a=bindPhoneNumber":
                return bindPhone(server, session, account, p);
            case "m=user&a=checkVerifyCode":
                return checkVerifyCode(session, me, p);
            case "m=orginfo&a=setUserInfo":
                return setUserInfo(me, p.getOrDefault("param", "{}"));
            case "m=orginfo&a=getAddressBook": {
                JsonObject data = new JsonObject();
                data.add("address_book", addressBooks.getOrDefault(session[1], seed.getAsJsonObject("address_book")));
                return StubServer.ok(data);
            }
            case "m=orginfo&a=setAddressBook": {
                JsonObject book = JsonParser.parseString(p.getOrDefault("address_book", "{}")).getAsJsonObject();
                for (String field : seed.getAsJsonObject("address_book").keySet()) {
                    if (!book.has(field) || (book.get(field).getAsInt() != 0 && book.get(field).getAsInt() != 1)) {
                        return StubServer.reply(40001, "参数错误", null);
                    }
                }
                addressBooks.put(session[1], book);
                return StubServer.ok(JsonNull.INSTANCE);
            }
            case "m=app&a=getCardPackage": {
                JsonArray cards = new JsonArray();
                for (JsonElement e : cardPackages(seed, session[0])) {
                    JsonObject card = e.getAsJsonObject();
                    if (card.getAsJsonArray("holders").contains(new com.google.gson.JsonPrimitive(session[1]))) {
                        JsonObject copy = card.deepCopy();
                        copy.remove("holders");
                        cards.add(copy);
                    }
                }
                return StubServer.ok(cards);
            }
            case "m=QRCode&a=generateTimeLimitedStr": {
                if (!"myCard".equals(p.get("ver_type"))) {
                    return StubServer.reply(40001, "参数错误", null);
                }
                String qrId = UUID.randomUUID().toString().replace("-", "");
                JsonObject code = new JsonObject();
                code.addProperty("student", session[1]);
                cardCodes.put(qrId, code);
                JsonObject data = new JsonObject();
                data.addProperty("url", "whistlecard/" + qrId);
                data.addProperty("eStr", StubServer.md5(qrId + session[1]));
                return StubServer.ok(data);
            }
            case "m=user&a=getSchoolCardResult": {
                JsonObject code = cardCodes.get(p.getOrDefault("qr_id", ""));
                if (code == null || !code.get("student").getAsString().equals(session[1])) {
                    return StubServer.reply(60090, "二维码无效", null);
                }
                // not scanned yet: no result
                return StubServer.ok(code.has("result") ? code.get("result") : JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    public static JsonArray cardPackages(JsonObject seed, String domain) {
        JsonArray cards = seed.getAsJsonObject("card_packages").getAsJsonArray(domain);
        return cards == null ? new JsonArray() : cards;
    }

    /** A view of a card page (pv_type card; other parts count other views): only for a holder of that card. */
    public JsonObject setAppPv(JsonObject seed, String[] session, Map<String, String> p) {
        String appId = p.getOrDefault("app_id", "");
        for (JsonElement e : cardPackages(seed, session[0])) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("app_id").getAsString().equals(appId)
                    && card.getAsJsonArray("holders").contains(new com.google.gson.JsonPrimitive(session[1]))) {
                return StubServer.ok(new JsonObject());
            }
        }
        return StubServer.reply(NO_APP, "您没有查看该卡包的权限", null);
    }

    /**
     * Step one of binding a phone: the login password must be right and the phone nobody else's;
     * a 6-digit code goes out by SMS (kept in phoneCodes), at most 5 a day.
     */
    public JsonObject bindPhone(StubServer server, String[] session, JsonObject account, Map<String, String> p) {
        String phone = p.getOrDefault("verify_phone", "");
        if (!phone.matches("1\\d{10}")) {
            return StubServer.reply(80001, "手机号格式不正确", null);
        }
        if (!account.get("password").getAsString().equals(p.getOrDefault("password", ""))) {
            return StubServer.reply(80011, "密码错误", null);
        }
        for (JsonElement e : server.school(session[0]).getAsJsonArray("users")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("my_info");
            if (!info.get("student_number").getAsString().equals(session[1]) && info.has("verify_phone")
                    && phone.equals(info.get("verify_phone").getAsString())) {
                return StubServer.reply(80016, "该手机号已被其他账号绑定", null);
            }
        }
        JsonObject pendingCode = phoneCodes.computeIfAbsent(session[1], k -> new JsonObject());
        int requests = pendingCode.has("requests") ? pendingCode.get("requests").getAsInt() : 0;
        if (requests >= 5) {
            return StubServer.reply(80010, "获取验证码次数过多", null);
        }
        pendingCode.addProperty("requests", requests + 1);
        pendingCode.addProperty("phone", phone);
        pendingCode.addProperty("code", String.format("%06d", server.random.nextInt(1000000)));
        pendingCode.addProperty("tries", 0);
        return StubServer.ok(new JsonObject());
    }

    /** Step two: the SMS code; 5 wrong tries use the code up. */
    public JsonObject checkVerifyCode(String[] session, JsonObject me, Map<String, String> p) {
        JsonObject pendingCode = phoneCodes.get(session[1]);
        if (pendingCode == null || !pendingCode.has("code")) {
            return StubServer.reply(80009, "验证码已失效", null);
        }
        if (!pendingCode.get("code").getAsString().equals(p.getOrDefault("code", ""))) {
            int tries = pendingCode.get("tries").getAsInt() + 1;
            pendingCode.addProperty("tries", tries);
            if (tries >= 5) {
                pendingCode.remove("code");
                return StubServer.reply(80005, "验证码错误次数过多", null);
            }
            return StubServer.reply(80007, "验证码错误", null);
        }
        me.addProperty("verify_phone", pendingCode.get("phone").getAsString());
        me.addProperty("verify_phone_flag", 1);
        pendingCode.remove("code");
        return StubServer.ok(new JsonObject());
    }

    /** Changes the user's own contact fields or head photo; mobile numbers must be 11 digits. */
    public JsonObject setUserInfo(JsonObject me, String param) {
        JsonObject changes = JsonParser.parseString(param).getAsJsonObject();
        String[] editable = {"celphone", "celphone_two", "celphone_three", "phone_cornet", "phone_cornet_two",
                "phone_cornet_three", "landline", "landline_cornet", "photo_live"};
        for (String field : changes.keySet()) {
            if (!java.util.Arrays.asList(editable).contains(field)) {
                return StubServer.reply(40001, "不能修改 " + field, null);
            }
            String value = changes.get(field).getAsString();
            if (field.startsWith("celphone") && !value.isEmpty() && !value.matches("1\\d{10}")) {
                return StubServer.reply(100051, "手机号格式不正确", null);
            }
        }
        for (String field : changes.keySet()) {
            me.addProperty("photo_live".equals(field) ? "head" : field, changes.get(field).getAsString());
        }
        return StubServer.ok(StubServer.GSON.toJsonTree(""));
    }

    // ---- what happens outside the app, for tests ----

    /** The user types the bind code in the messenger: the service account is bound. */
    public boolean typeWxCode(String code) throws Exception {
        String uid = wxCodes.remove(code);
        if (uid == null) {
            return false;
        }
        wxBound().add(uid);
        return true;
    }

    /** user ids bound to the messenger service account, kept where the notices part answers getQRCode */
    public JsonArray wxBound() throws Exception {
        return server.areaData("notices").getAsJsonObject("wx_service").getAsJsonArray("bound");
    }

    /** A card reader scans a card QR code; the reader's outcome becomes the code's result. */
    public void scanCard(String qrId, String reader) throws Exception {
        JsonObject result = server.areaData("settings").getAsJsonObject("card_readers").getAsJsonObject(reader).deepCopy();
        result.addProperty("needRefresh", false);
        cardCodes.get(qrId).add("result", result);
    }

    /** The SMS code last sent to the user. */
    public String smsCode(String student) {
        JsonObject pendingCode = phoneCodes.get(student);
        return pendingCode == null || !pendingCode.has("code") ? null : pendingCode.get("code").getAsString();
    }

    public static SettingsApi of(StubServer server) {
        for (Api api : server.apis) {
            if (api instanceof SettingsApi) {
                return (SettingsApi) api;
            }
        }
        return null;
    }
}
