// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backend's answers about notices, app messages and system messages. */
public class NoticeApi implements Api {
    // every message users receive: received list, detail, publish, collections, missed messages
    public final Inbox inbox = new Inbox();

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        // the user's sent notices (N35–N42)
        JsonObject reply = messages.handle(server, api, p, session);
        if (reply != null) {
            return reply;
        }
        switch (api) {
            // every message users receive
            case "m=notice&a=getRecvMsgList":
            case "m=notice&a=setMsgReadStateBatch":
            case "m=orginfo&a=setMsgReadState":
            case "m=orginfo&a=getMsgInfoV2":
            case "m=notice&a=msgDelOptV2":
            case "m=notice&a=msgDelOptBatch":
            case "m=receipt&a=setMsgReceiptState":
            case "m=notice&a=setMsgCollectionState":
            case "m=confInfo&a=getQRCode":
            case "m=notice&a=setMsgCollectionBatch":
            case "m=orginfo&a=reSendMsgInfo":
                return inbox.handle(server, api, p, session);
            case "m=authority&a=sendAuthMsgInfo": {
                reply = inbox.handle(server, api, p, session);
                if (reply.get("errcode").getAsInt() == 0) {
                    // the notice is in its sender's sent list too, with its statistics
                    messages.sent.add(inbox.messages.get(inbox.messages.size() - 1));
                }
                return reply;
            }
            default:
                return null;
        }
    }

    /**
     * Notices, app messages and system messages with each receiver's state (read, deleted,
     * collected, signed, receipt reply), seeded from notices.json; publishing adds notices.
     * Seeded send times are given as minutes before the server started, event times as minutes after;
     * seeded messages marked "missed" reach the user's device only through the missed-message resend.
     */
    public static class Inbox {
        public static final int DELETED = 100091;
        public static final int REVOKED = 100093;
        public static final int NOT_YOURS = 100094;

        /** every message: "kind" is notice, app or system; "receivers" the user ids it went to */
        public final List<JsonObject> messages = new ArrayList<>();
        /** "msg_id user_id" -> that receiver's state */
        public final Map<String, JsonObject> states = new ConcurrentHashMap<>();
        /** user id -> custom receiver groups the user saved */
        public final Map<String, JsonArray> groups = new ConcurrentHashMap<>();
        /** msg ids the users' devices already have (they are not resent) */
        public final List<String> delivered = new ArrayList<>();
        public JsonObject seed;
        public long nextId = 800001;

        public synchronized JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
            if (seed == null) {
                load(server);
            }
            JsonObject me = server.user(session[0], session[1]).getAsJsonObject("my_info");
            String uid = me.get("user_id").getAsString();
            switch (api) {
                case "m=notice&a=getRecvMsgList":
                    return receivedList(server, session[0], uid, "1".equals(p.get("collection_flag")));
                case "m=notice&a=setMsgReadStateBatch":
                    return markReadBatch(uid, p.get("msg_ids"));
                case "m=orginfo&a=setMsgReadState": {
                    JsonObject message = find(p.get("msg_id"));
                    JsonObject refused = refuse(message, uid);
                    if (refused != null) {
                        return refused;
                    }
                    state(message, uid).addProperty("is_read", true);
                    sentState(message, uid, "read");
                    return StubServer.ok(StubServer.GSON.toJsonTree(readCount(message)));
                }
                case "m=orginfo&a=getMsgInfoV2": {
                    JsonObject message = find(p.get("msg_id"));
                    JsonObject refused = refuse(message, uid);
                    if (refused != null) {
                        return refused;
                    }
                    JsonArray list = new JsonArray();
                    list.add(toClient(server, session[0], message, uid));
                    JsonObject data = new JsonObject();
                    data.add("msg_info", list);
                    return StubServer.ok(data);
                }
                case "m=notice&a=msgDelOptV2": {
                    if (!"1".equals(p.get("opt_type"))) {
                        // deleting a sent notice belongs to the sent-notice part
                        return null;
                    }
                    JsonObject message = find(p.get("msg_id"));
                    if (message == null || !isReceiver(message, uid) || state(message, uid).get("deleted").getAsBoolean()) {
                        return StubServer.reply(DELETED, "通知已删除", null);
                    }
                    state(message, uid).addProperty("deleted", true);
                    return StubServer.ok(StubServer.GSON.toJsonTree(true));
                }
                case "m=notice&a=msgDelOptBatch":
                    return deleteBatch(uid, p.get("msg_ids"));
                case "m=receipt&a=setMsgReceiptState":
                    return receipt(uid, p);
                case "m=notice&a=setMsgCollectionState": {
                    JsonObject message = find(p.get("msg_id"));
                    JsonObject refused = refuse(message, uid);
                    if (refused != null) {
                        return refused;
                    }
                    boolean collect = "1".equals(p.get("collection_flag"));
                    JsonObject state = state(message, uid);
                    state.addProperty("is_collected", collect);
                    state.addProperty("collectionTime", collect ? now() : 0);
                    return StubServer.ok(new JsonObject());
                }
                case "m=authority&a=sendAuthMsgInfo":
                    return publish(server, session, me, p);
                case "m=authority&a=setCustomAuthorityGroupInfo":
                    return saveGroup(uid, p);
                case "m=notice&a=setMsgCollectionBatch":
                    return collectBatch(uid, p.getOrDefault("col_data", "[]"));
                case "m=orginfo&a=reSendMsgInfo":
                    return resend(uid);
                case "m=confInfo&a=getQRCode": {
                    JsonObject service = seed.getAsJsonObject("wx_service");
                    JsonObject data = new JsonObject();
                    data.addProperty("name", service.get("name").getAsString());
                    data.addProperty("qrcode", server.url() + "/whistlenew/download/" + service.get("qrcode").getAsString());
                    data.addProperty("bind", contains(service.getAsJsonArray("bound"), uid));
                    data.addProperty("code_display", true);
                    return StubServer.ok(data);
                }
                default:
                    return null;
            }
        }

        /** Back to the seed (tests share one server). */
        public synchronized void reset() {
            messages.clear();
            states.clear();
            groups.clear();
            delivered.clear();
            seed = null;
        }

        public void load(StubServer server) throws Exception {
            seed = server.areaData("notices");
            long start = now();
            for (String kind : new String[]{"notice", "app", "system"}) {
                for (JsonElement e : seed.getAsJsonArray(kind + "s")) {
                    JsonObject message = e.getAsJsonObject().deepCopy();
                    message.addProperty("kind", kind);
                    message.addProperty("send_time", start - message.get("minutes_ago").getAsLong() * 60);
                    if (message.has("event_in_minutes")) {
                        message.getAsJsonObject("content").addProperty("time", (start + message.get("event_in_minutes").getAsLong() * 60) * 1000);
                    }
                    messages.add(message);
                    for (JsonElement r : message.getAsJsonArray("read_by")) {
                        state(message, r.getAsString()).addProperty("is_read", true);
                    }
                    for (JsonElement r : message.has("collected_minutes_ago") ? message.getAsJsonArray("receivers") : new JsonArray()) {
                        state(message, r.getAsString()).addProperty("is_collected", true);
                        state(message, r.getAsString()).addProperty("collectionTime", start - message.get("collected_minutes_ago").getAsLong() * 60);
                    }
                    if (!message.has("missed")) {
                        delivered.add(message.get("msg_id").getAsString());
                    }
                }
            }
        }

        public static long now() {
            return System.currentTimeMillis() / 1000;
        }

        public JsonObject find(String msgId) {
            for (JsonObject message : messages) {
                if (message.get("msg_id").getAsString().equals(msgId)) {
                    return message;
                }
            }
            return null;
        }

        public static boolean contains(JsonArray array, String value) {
            for (JsonElement e : array) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
            return false;
        }

        public static boolean isReceiver(JsonObject message, String uid) {
            return contains(message.getAsJsonArray("receivers"), uid);
        }

        public JsonObject state(JsonObject message, String uid) {
            return states.computeIfAbsent(message.get("msg_id").getAsString() + " " + uid, k -> {
                JsonObject state = new JsonObject();
                state.addProperty("is_read", false);
                state.addProperty("deleted", false);
                state.addProperty("is_collected", false);
                state.addProperty("collectionTime", 0);
                state.addProperty("is_receipted_flag", 0);
                state.addProperty("receipt_opt", "");
                state.addProperty("receipt_opt_info", "");
                state.addProperty("receipt_date", "");
                return state;
            });
        }

        /**
         * A notice published here is in its sender's sent list too (Messages): when a receiver
         * first read, signed or replied to it, as its statistics read it; null for other messages.
         */
        public static JsonObject sentState(JsonObject message, String uid, String what) {
            if (!message.has("states")) {
                return null;
            }
            JsonObject state = Messages.state(message, uid);
            if (!state.has(what)) {
                state.addProperty(what, Messages.now());
            }
            return state;
        }

        /** Why the user can't act on the message (gone, revoked, not theirs), or null. */
        public JsonObject refuse(JsonObject message, String uid) {
            if (message == null) {
                return StubServer.reply(DELETED, "通知已删除", null);
            }
            if (message.has("is_cancel") && message.get("is_cancel").getAsInt() == 1) {
                return StubServer.reply(REVOKED, "通知已撤回", null);
            }
            if (!isReceiver(message, uid) && !(message.has("send_uid") && message.get("send_uid").getAsString().equals(uid))) {
                return StubServer.reply(NOT_YOURS, "该通知不属于你", null);
            }
            if (isReceiver(message, uid) && state(message, uid).get("deleted").getAsBoolean()) {
                return StubServer.reply(DELETED, "通知已删除", null);
            }
            return null;
        }

        public int readCount(JsonObject message) {
            int count = 0;
            for (JsonElement r : message.getAsJsonArray("receivers")) {
                if (state(message, r.getAsString()).get("is_read").getAsBoolean()) {
                    count++;
                }
            }
            return count;
        }

        public static String enc(String s) throws Exception {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }

        public static JsonObject sender(StubServer server, String domain, String uid) {
            JsonObject school = server.school(domain);
            for (JsonElement e : school.getAsJsonArray("users")) {
                JsonObject info = e.getAsJsonObject().getAsJsonObject("my_info");
                if (info.get("user_id").getAsString().equals(uid)) {
                    JsonObject user = info.deepCopy();
                    user.remove("skey");
                    return user;
                }
            }
            return null;
        }

        /** The message as the app reads it (NoticeBean): texts URL-encoded, times in seconds. */
        public JsonObject toClient(StubServer server, String domain, JsonObject message, String uid) throws Exception {
            JsonObject state = state(message, uid);
            JsonObject bean = new JsonObject();
            bean.addProperty("msg_id", message.get("msg_id").getAsString());
            String kind = message.get("kind").getAsString();
            bean.addProperty("msg_type", "notice".equals(kind) ? 0 : "app".equals(kind) ? 2 : 3);
            bean.addProperty("title", enc(message.get("title").getAsString()));
            // file and image paths of the seed name this server as {server}
            bean.addProperty("msg_content", enc(message.getAsJsonObject("content").toString().replace("{server}", server.url())));
            bean.addProperty("send_time", message.get("send_time").getAsLong());
            bean.addProperty("create_time", message.get("send_time").getAsLong());
            bean.addProperty("is_read", state.get("is_read").getAsBoolean());
            bean.addProperty("is_collected", state.get("is_collected").getAsBoolean());
            bean.addProperty("collectionTime", state.get("collectionTime").getAsLong());
            bean.addProperty("isCancel", message.has("is_cancel") ? message.get("is_cancel").getAsInt() : 0);
            if (message.has("app_info")) {
                bean.addProperty("app_id", message.getAsJsonObject("app_info").get("app_id").getAsString());
                bean.add("app_info", message.getAsJsonObject("app_info"));
            }
            if (message.has("send_uid")) {
                bean.addProperty("send_uid", message.get("send_uid").getAsString());
                bean.add("user_info", sender(server, domain, message.get("send_uid").getAsString()));
            }
            bean.addProperty("is_authoritative", message.has("is_authoritative") ? message.get("is_authoritative").getAsInt() : 0);
            bean.addProperty("hideSenderInfo", message.has("hideSenderInfo") ? message.get("hideSenderInfo").getAsInt() : 0);
            bean.addProperty("is_receipt", message.has("is_receipt") ? message.get("is_receipt").getAsInt() : 0);
            bean.addProperty("receipt_opt_json", message.has("receipt") ? enc(message.getAsJsonObject("receipt").toString()) : "");
            bean.addProperty("is_receipted_flag", state.get("is_receipted_flag").getAsInt());
            bean.addProperty("receipt_opt", state.get("receipt_opt").getAsString());
            bean.addProperty("receipt_opt_info", state.get("receipt_opt_info").getAsString());
            return bean;
        }

        /**
         * The user's messages of the last 180 days by kind (or only the collected ones, in one
         * list), newest first; selectTime is where that window starts, the app replaces what it
         * holds after it.
         */
        public JsonObject receivedList(StubServer server, String domain, String uid, boolean collected) throws Exception {
            long since = now() - 180L * 24 * 3600;
            JsonObject data = new JsonObject();
            data.add("notice", new JsonArray());
            data.add("app_notice", new JsonArray());
            data.add("sys_notice", new JsonArray());
            data.add("msg_info", new JsonArray());
            List<JsonObject> sorted = new ArrayList<>(messages);
            sorted.sort((a, b) -> Long.compare(b.get("send_time").getAsLong(), a.get("send_time").getAsLong()));
            for (JsonObject message : sorted) {
                JsonObject state = state(message, uid);
                if (!isReceiver(message, uid) || state.get("deleted").getAsBoolean()
                        || message.get("send_time").getAsLong() <= since || message.get("send_time").getAsLong() > now()
                        || (collected && !state.get("is_collected").getAsBoolean())) {
                    continue;
                }
                String kind = message.get("kind").getAsString();
                String list = collected ? "msg_info" : "notice".equals(kind) ? "notice" : "app".equals(kind) ? "app_notice" : "sys_notice";
                data.getAsJsonArray(list).add(toClient(server, domain, message, uid));
            }
            data.addProperty("selectTime", since);
            return StubServer.ok(data);
        }

        /** Marks the given messages read, or all of the user's when no ids are given. */
        public JsonObject markReadBatch(String uid, String ids) {
            JsonArray list = ids == null || ids.isEmpty() ? null : JsonParser.parseString(ids).getAsJsonArray();
            for (JsonObject message : messages) {
                if (isReceiver(message, uid) && (list == null || contains(list, message.get("msg_id").getAsString()))) {
                    state(message, uid).addProperty("is_read", true);
                    sentState(message, uid, "read");
                }
            }
            return StubServer.ok(new JsonObject());
        }

        public JsonObject deleteBatch(String uid, String ids) {
            JsonArray success = new JsonArray();
            JsonArray fail = new JsonArray();
            for (JsonElement e : JsonParser.parseString(ids == null ? "[]" : ids).getAsJsonArray()) {
                JsonObject message = find(e.getAsString());
                if (message != null && isReceiver(message, uid) && !state(message, uid).get("deleted").getAsBoolean()) {
                    state(message, uid).addProperty("deleted", true);
                    success.add(e.getAsString());
                } else {
                    fail.add(e.getAsString());
                }
            }
            JsonObject data = new JsonObject();
            data.add("success", success);
            data.add("fail", fail);
            return StubServer.ok(data);
        }

        /** Takes the collections a device kept before it synced them ([{msg_id, collection_time}]). */
        public JsonObject collectBatch(String uid, String colData) {
            for (JsonElement e : JsonParser.parseString(colData).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject message = find(item.get("msg_id").getAsString());
                if (message != null && refuse(message, uid) == null) {
                    state(message, uid).addProperty("is_collected", true);
                    state(message, uid).addProperty("collectionTime", Long.parseLong(item.get("collection_time").getAsString()));
                }
            }
            return StubServer.ok(new JsonObject());
        }

        /** The ids of the messages the user's device hasn't fetched yet, by kind. */
        public JsonObject resend(String uid) {
            JsonObject data = new JsonObject();
            data.add("msg_id", new JsonArray());
            data.add("app_msg_id", new JsonArray());
            data.add("sys_msg_id", new JsonArray());
            data.add("conver_msg_id", new JsonArray());
            for (JsonObject message : messages) {
                String id = message.get("msg_id").getAsString();
                if (!isReceiver(message, uid) || delivered.contains(id) || state(message, uid).get("deleted").getAsBoolean()) {
                    continue;
                }
                String kind = message.get("kind").getAsString();
                data.getAsJsonArray("notice".equals(kind) ? "msg_id" : "app".equals(kind) ? "app_msg_id" : "sys_msg_id").add(id);
                delivered.add(id);
            }
            return StubServer.ok(data);
        }

        /**
         * Signing (flag 1) a notice that asks for it, or replying (flag 2) with one of its options;
         * a second reply is not taken, the first one comes back instead.
         */
        public JsonObject receipt(String uid, Map<String, String> p) {
            JsonObject message = find(p.get("msg_id"));
            JsonObject refused = refuse(message, uid);
            if (refused != null) {
                return refused;
            }
            String flag = p.getOrDefault("is_receipted_flag", "");
            int asked = message.has("is_receipt") ? message.get("is_receipt").getAsInt() : 0;
            if (!isReceiver(message, uid) || !String.valueOf(asked).equals(flag)) {
                return StubServer.reply(40001, "该通知不需要回执", null);
            }
            JsonObject state = state(message, uid);
            JsonArray earlier = new JsonArray();
            if (state.get("is_receipted_flag").getAsInt() == 1) {
                JsonObject reply = new JsonObject();
                reply.addProperty("is_receipted_flag", 1);
                reply.addProperty("receipt_opt", state.get("receipt_opt").getAsString());
                reply.addProperty("receipt_opt_info", state.get("receipt_opt_info").getAsString());
                reply.addProperty("receipt_date", state.get("receipt_date").getAsString());
                earlier.add(reply);
                return StubServer.ok(earlier);
            }
            if ("2".equals(flag)) {
                String opt = p.getOrDefault("receipt_opt", "");
                int options = message.getAsJsonObject("receipt").getAsJsonArray("receipt_opt_ary").size();
                if (!opt.matches("\\d+") || Integer.parseInt(opt) >= options) {
                    return StubServer.reply(40001, "回执选项无效", null);
                }
                state.addProperty("receipt_opt", opt);
                state.addProperty("receipt_opt_info", p.getOrDefault("receipt_opt_info", ""));
                JsonObject sent = sentState(message, uid, "replied");
                if (sent != null) {
                    sent.addProperty("opt", opt);
                    // the app sends its note URL-encoded; the sent list keeps notes as typed
                    sent.addProperty("info", URLDecoder.decode(p.getOrDefault("receipt_opt_info", ""), StandardCharsets.UTF_8));
                }
            } else {
                sentState(message, uid, "signed");
            }
            sentState(message, uid, "read");
            state.addProperty("is_receipted_flag", 1);
            state.addProperty("is_read", true);
            state.addProperty("receipt_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return StubServer.ok(earlier);
        }

        /** The user ids a receiver selection ({user, custom, ...}) stands for. */
        public void resolve(String uid, JsonObject selection, List<String> into) {
            if (selection.has("user")) {
                for (JsonElement e : selection.getAsJsonArray("user")) {
                    if (!into.contains(e.getAsString())) {
                        into.add(e.getAsString());
                    }
                }
            }
            if (selection.has("custom")) {
                for (JsonElement id : selection.getAsJsonArray("custom")) {
                    for (JsonElement g : groups.getOrDefault(uid, new JsonArray())) {
                        if (g.getAsJsonObject().get("group_id").getAsString().equals(id.getAsString())) {
                            resolve(uid, JsonParser.parseString(g.getAsJsonObject().get("group_num").getAsString()).getAsJsonObject(), into);
                        }
                    }
                }
            }
        }

        /**
         * Sends (or schedules) a notice: the sender needs the right to publish, and to the
         * official flag; the reply is the stored notice as the sender sees it.
         */
        public JsonObject publish(StubServer server, String[] session, JsonObject me, Map<String, String> p) throws Exception {
            String uid = me.get("user_id").getAsString();
            JsonObject authority = server.user(session[0], session[1]).getAsJsonObject("authority");
            if (authority == null || authority.get("flag").getAsInt() != 1) {
                return StubServer.reply(60090, "没有发通知的权限", null);
            }
            if ("1".equals(p.get("is_authoritative")) && authority.get("isAuthor").getAsInt() != 1) {
                return StubServer.reply(60091, "没有发布官方通知的权限", null);
            }
            List<String> receivers = new ArrayList<>();
            resolve(uid, JsonParser.parseString(p.getOrDefault("recv_auth_user_list", "{}")).getAsJsonObject(), receivers);
            JsonObject content = JsonParser.parseString(URLDecoder.decode(p.getOrDefault("msg_content", ""), "UTF-8")).getAsJsonObject();
            if (receivers.isEmpty() || !content.has("message")) {
                return StubServer.reply(40001, "接收人或内容为空", null);
            }
            JsonObject message = new JsonObject();
            message.addProperty("msg_id", String.valueOf(nextId++));
            message.addProperty("kind", "notice");
            message.addProperty("send_uid", uid);
            message.addProperty("title", URLDecoder.decode(p.getOrDefault("title", ""), "UTF-8"));
            message.add("content", content);
            boolean now = !"0".equals(p.get("isSendFlag"));
            message.addProperty("send_time", now ? now() : Long.parseLong(p.getOrDefault("send_time", "0")));
            message.addProperty("is_receipt", Integer.parseInt(p.getOrDefault("is_receipt", "0")));
            String receipt = URLDecoder.decode(p.getOrDefault("receipt_opt_json", ""), "UTF-8");
            if (!receipt.isEmpty() && !"{}".equals(receipt)) {
                message.add("receipt", JsonParser.parseString(receipt));
            }
            message.addProperty("is_authoritative", Integer.parseInt(p.getOrDefault("is_authoritative", "0")));
            message.addProperty("hideSenderInfo", Integer.parseInt(p.getOrDefault("hideSenderInfo", "0")));
            message.addProperty("push_summary", p.getOrDefault("msgTitle", ""));
            message.addProperty("sms_content", URLDecoder.decode(p.getOrDefault("sms_content", ""), "UTF-8"));
            if (!message.get("sms_content").getAsString().isEmpty()) {
                // the SMS waits for its time: a custom time (time_type 1) is given in seconds, a preset is seconds after the notice
                JsonObject smsJson = JsonParser.parseString(message.get("sms_content").getAsString()).getAsJsonObject();
                JsonObject sms = new JsonObject();
                sms.addProperty("status", 1);
                long at = smsJson.get("send_time").getAsLong();
                sms.addProperty("time", smsJson.has("time_type") && smsJson.get("time_type").getAsInt() == 1 ? at : message.get("send_time").getAsLong() + at);
                message.add("sms", sms);
            }
            message.addProperty("send_email_flag", Integer.parseInt(p.getOrDefault("send_email_flag", "0")));
            message.addProperty("filter", p.getOrDefault("fiter_str", ""));
            JsonArray to = new JsonArray();
            receivers.forEach(to::add);
            message.add("receivers", to);
            message.add("states", new JsonObject());
            messages.add(message);
            if (now) {
                ((MainApi) server.apis[0]).push(server, session[0], receivers, "{\"msgType\":\"notice\"}");
            }
            JsonArray list = new JsonArray();
            JsonObject sent = toClient(server, session[0], message, uid);
            // nobody has read or answered it yet
            JsonObject readState = new JsonObject();
            readState.addProperty("msg_id", message.get("msg_id").getAsString());
            readState.addProperty("readed_count", 0);
            readState.addProperty("unread_count", receivers.size());
            readState.addProperty("receipted_count", 0);
            readState.addProperty("unreceipt_count", receivers.size());
            sent.add("readState", readState);
            list.add(sent);
            JsonObject data = new JsonObject();
            data.add("msg_info", list);
            return StubServer.ok(data);
        }

        /** Saves a receiver selection under a name as one of the user's custom groups. */
        public JsonObject saveGroup(String uid, Map<String, String> p) throws Exception {
            String name = URLDecoder.decode(p.getOrDefault("group_name", ""), "UTF-8").trim();
            JsonArray mine = groups.computeIfAbsent(uid, k -> new JsonArray());
            for (JsonElement g : mine) {
                if (g.getAsJsonObject().get("group_name").getAsString().equals(name)) {
                    return StubServer.reply(100037, "群组名称已存在", null);
                }
            }
            if (name.isEmpty()) {
                return StubServer.reply(40001, "群组名称为空", null);
            }
            List<String> members = new ArrayList<>();
            JsonObject selection = JsonParser.parseString(p.getOrDefault("group_num", "{}")).getAsJsonObject();
            resolve(uid, selection, members);
            JsonObject group = new JsonObject();
            group.addProperty("group_id", "g" + (nextId++));
            group.addProperty("group_name", name);
            group.addProperty("group_num", selection.toString());
            group.addProperty("user_count", members.size());
            mine.add(group);
            JsonObject data = new JsonObject();
            data.addProperty("group_id", group.get("group_id").getAsString());
            data.addProperty("group_name", name);
            data.addProperty("user_count", members.size());
            return StubServer.ok(data);
        }
    }

    // the user's sent notices (N35–N42)
    public Messages messages = new Messages();

    /**
     * The notices the user sent (with each receiver's read, sign, receipt and SMS state); seeded
     * from messages.json, times there given as minutes before the server started. Requests about
     * other messages are left to the inbox (null).
     */
    public static class Messages {
        public static final int REVOKED = 100091;
        public static final int DELETED = 100093;
        public static final int NOT_YOURS = 100094;

        public JsonObject seed;
        /** the schools' contacts (contacts.json) */
        public JsonObject contacts;
        /** the schools and their users (data.json) */
        public JsonObject data;
        public long start;
        public final List<JsonObject> sent = new ArrayList<>();
        /** the addresses receipt reports were mailed to, "msg_id mail" */
        public final List<String> mails = new ArrayList<>();

        public synchronized JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
            if (seed == null) {
                load(server);
            }
            String uid = server.user(session[0], session[1]).getAsJsonObject("my_info").get("user_id").getAsString();
            String msgId = p.getOrDefault("msg_id", "");
            switch (api) {
                case "m=notice&a=getMsgList":
                    return sentList(uid);
                case "m=notice&a=noticeRevoke":
                    return revoke(uid, msgId, p.getOrDefault("user_name", ""));
                case "m=orginfo&a=countMsgReadedState":
                case "m=orginfo&a=countMsgUnReadState":
                case "m=receipt&a=countMsgReceiptEdState":
                case "m=receipt&a=countMsgUnReceiptState":
                case "m=receipt&a=getReceiptNoOptInfoForApp":
                case "m=receipt&a=getReceiptOptInfoForApp":
                case "m=receipt&a=getReceiptOptInfoDetail":
                case "m=receipt&a=sendReceiptToUser":
                case "m=notice&a=undoSMS":
                case "m=notice&a=getFailSMSList":
                    return statistics(api, uid, p);
                // asked about every kind of message: answered here only for the messages of this part
                case "m=notice&a=msgDelOptV2":
                    return delete(uid, msgId, p.getOrDefault("opt_type", ""));
                case "m=orginfo&a=getMsgInfoV2":
                    return info(server, session[0], uid, msgId);
                default:
                    return null;
            }
        }

        public void load(StubServer server) throws Exception {
            seed = server.areaData("messages");
            contacts = server.areaData("contacts");
            data = server.data;
            start = now();
            for (JsonElement e : seed.getAsJsonArray("sent")) {
                JsonObject message = e.getAsJsonObject().deepCopy();
                message.addProperty("send_time", start - message.get("minutes_ago").getAsLong() * 60);
                message.add("states", new JsonObject());
                for (JsonElement r : message.getAsJsonArray("receivers")) {
                    JsonObject state = state(message, r.getAsString());
                    for (String what : new String[]{"read", "signed"}) {
                        if (message.has(what) && message.getAsJsonObject(what).has(r.getAsString())) {
                            state.addProperty(what, start - message.getAsJsonObject(what).get(r.getAsString()).getAsLong() * 60);
                        }
                    }
                    if (message.has("replies") && message.getAsJsonObject("replies").has(r.getAsString())) {
                        JsonObject reply = message.getAsJsonObject("replies").getAsJsonObject(r.getAsString());
                        state.addProperty("opt", reply.get("opt").getAsString());
                        state.addProperty("info", reply.get("info").getAsString());
                        state.addProperty("replied", start - reply.get("minutes_ago").getAsLong() * 60);
                    }
                }
                if (message.has("sms") && message.getAsJsonObject("sms").has("in_minutes")) {
                    message.getAsJsonObject("sms").addProperty("time", start + message.getAsJsonObject("sms").get("in_minutes").getAsLong() * 60);
                }
                sent.add(message);
            }
        }

        public static long now() {
            return System.currentTimeMillis() / 1000;
        }

        public static String enc(String s) throws Exception {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }

        public static JsonObject find(List<JsonObject> messages, String msgId) {
            for (JsonObject message : messages) {
                if (message.get("msg_id").getAsString().equals(msgId)) {
                    return message;
                }
            }
            return null;
        }

        public static JsonObject state(JsonObject message, String uid) {
            JsonObject states = message.getAsJsonObject("states");
            if (!states.has(uid)) {
                states.add(uid, new JsonObject());
            }
            return states.getAsJsonObject(uid);
        }

        public static long at(JsonObject state, String what) {
            return state.has(what) ? state.get(what).getAsLong() : 0;
        }

        public static int flag(JsonObject message, String name) {
            return message.has(name) ? message.get(name).getAsInt() : 0;
        }

        public JsonObject person(String uid) {
            for (JsonElement e : seed.getAsJsonArray("people")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(uid)) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
            // the receivers of a notice sent here are the schools' contacts and the users who log in (data.json)
            List<JsonObject> users = new ArrayList<>();
            for (Map.Entry<String, JsonElement> school : contacts.getAsJsonObject("schools").entrySet()) {
                for (JsonElement e : school.getValue().getAsJsonObject().getAsJsonArray("users")) {
                    users.add(e.getAsJsonObject());
                }
            }
            for (JsonElement school : data.getAsJsonArray("schools")) {
                for (JsonElement e : school.getAsJsonObject().getAsJsonArray("users")) {
                    users.add(e.getAsJsonObject().getAsJsonObject("my_info"));
                }
            }
            for (JsonObject e : users) {
                if (e.get("user_id").getAsString().equals(uid) && e.has("name")) {
                    // only the fields of the people above: the app's UserBean does not read the organisation lists
                    JsonObject user = new JsonObject();
                    for (String key : new String[]{"user_id", "jid", "name", "sex", "identity", "celphone"}) {
                        if (e.has(key)) {
                            user.add(key, e.get(key));
                        }
                    }
                    return user;
                }
            }
            JsonObject unknown = new JsonObject();
            unknown.addProperty("user_id", uid);
            unknown.addProperty("name", uid);
            return unknown;
        }

        // ---- sent notices and their statistics ----

        public JsonObject sentList(String uid) throws Exception {
            JsonArray list = new JsonArray();
            for (JsonObject message : sent) {
                if (!message.get("send_uid").getAsString().equals(uid) || message.has("deleted")) {
                    continue;
                }
                Counts counts = new Counts(message);
                JsonObject bean = sentBean(message);
                bean.addProperty("receipted_count", counts.done);
                bean.addProperty("unreceipt_count", counts.receivers - counts.done);
                JsonArray unRead = new JsonArray();
                JsonObject unread = new JsonObject();
                unread.addProperty("count", counts.receivers - counts.read);
                unRead.add(unread);
                bean.add("unRead", unRead);
                list.add(bean);
            }
            JsonObject data = new JsonObject();
            data.add("msg_info", list);
            return StubServer.ok(data);
        }

        /** A sent notice as the app reads it: texts URL-encoded, times in seconds. */
        public JsonObject sentBean(JsonObject message) throws Exception {
            JsonObject bean = new JsonObject();
            bean.addProperty("msg_id", message.get("msg_id").getAsString());
            bean.addProperty("msg_type", 0);
            bean.addProperty("send_time", message.get("send_time").getAsLong());
            bean.addProperty("create_time", message.get("send_time").getAsLong());
            bean.addProperty("title", enc(message.get("title").getAsString()));
            bean.addProperty("msg_content", enc(message.getAsJsonObject("content").toString()));
            bean.addProperty("send_uid", message.get("send_uid").getAsString());
            bean.addProperty("is_receipt", flag(message, "is_receipt"));
            bean.addProperty("receipt_opt_json", message.has("receipt") ? enc(message.getAsJsonObject("receipt").toString()) : "");
            bean.addProperty("isCancel", flag(message, "isCancel"));
            bean.addProperty("isSendFlag", 1);
            bean.addProperty("is_authoritative", flag(message, "is_authoritative"));
            if (message.has("revoke_info")) {
                bean.addProperty("revoke_info", message.get("revoke_info").getAsString());
            }
            return bean;
        }

        /** How many receivers read, and signed or replied (done), a sent notice. */
        public static class Counts {
            public int receivers;
            public int read;
            public int done;

            public Counts(JsonObject message) {
                String done = flag(message, "is_receipt") == 1 ? "signed" : "replied";
                for (JsonElement r : message.getAsJsonArray("receivers")) {
                    JsonObject state = state(message, r.getAsString());
                    receivers++;
                    read += at(state, "read") > 0 ? 1 : 0;
                    this.done += at(state, done) > 0 ? 1 : 0;
                }
            }
        }

        /** A receiver as the statistics lists show them (UserBean; times in ms). */
        public JsonObject receiver(JsonObject message, String uid) throws Exception {
            JsonObject state = state(message, uid);
            JsonObject user = person(uid);
            user.addProperty("readTime", at(state, "read") * 1000);
            if (at(state, "replied") > 0) {
                user.addProperty("receipt_opt_info", enc(state.get("info").getAsString()));
                user.addProperty("receiptDate", at(state, "replied") * 1000);
            }
            JsonObject sms = message.getAsJsonObject("sms");
            if (sms != null && sms.has("failed")) {
                for (JsonElement f : sms.getAsJsonArray("failed")) {
                    if (f.getAsString().equals(uid)) {
                        user.addProperty("sms_send_flag", "2");
                    }
                }
            }
            return user;
        }

        /** The receivers of a sent notice that pass the filter, one page of them. */
        public JsonArray page(JsonObject message, java.util.function.Predicate<JsonObject> filter, Map<String, String> p) throws Exception {
            int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(p.getOrDefault("limit", "15"));
            JsonArray all = new JsonArray();
            for (JsonElement r : message.getAsJsonArray("receivers")) {
                if (filter.test(state(message, r.getAsString()))) {
                    all.add(receiver(message, r.getAsString()));
                }
            }
            JsonArray page = new JsonArray();
            for (int i = offset; i < all.size() && i < offset + limit; i++) {
                page.add(all.get(i));
            }
            return page;
        }

        public static int count(JsonObject message, java.util.function.Predicate<JsonObject> filter) {
            int count = 0;
            for (JsonElement r : message.getAsJsonArray("receivers")) {
                count += filter.test(state(message, r.getAsString())) ? 1 : 0;
            }
            return count;
        }

        /** The read / sign / receipt statistics of one of the user's sent notices, and its SMS. */
        public JsonObject statistics(String api, String uid, Map<String, String> p) throws Exception {
            JsonObject message = find(sent, p.getOrDefault("msg_id", ""));
            if (message == null || message.has("deleted")) {
                return StubServer.reply(DELETED, "通知已删除", null);
            }
            if (!message.get("send_uid").getAsString().equals(uid)) {
                return StubServer.reply(NOT_YOURS, "该通知不属于你", null);
            }
            JsonObject sms = message.has("sms") ? message.getAsJsonObject("sms") : new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("msg_id", message.get("msg_id").getAsString());
            data.addProperty("isSendFlag", 1);
            data.addProperty("delete_flag", 0);
            data.addProperty("all_count", message.getAsJsonArray("receivers").size());
            switch (api) {
                case "m=orginfo&a=countMsgReadedState":
                    data.addProperty("readed_count", count(message, s -> at(s, "read") > 0));
                    data.add("readed_usrlist", page(message, s -> at(s, "read") > 0, p));
                    return StubServer.ok(data);
                case "m=orginfo&a=countMsgUnReadState":
                    data.addProperty("unread_count", count(message, s -> at(s, "read") == 0));
                    data.add("unread_usrlist", page(message, s -> at(s, "read") == 0, p));
                    addSms(data, sms);
                    return StubServer.ok(data);
                case "m=receipt&a=countMsgReceiptEdState":
                    data.addProperty("receipted_count", count(message, s -> at(s, "signed") > 0));
                    data.add("receipted_usrlist", page(message, s -> at(s, "signed") > 0, p));
                    return StubServer.ok(data);
                case "m=receipt&a=countMsgUnReceiptState":
                    data.addProperty("unreceipt_count", count(message, s -> at(s, "signed") == 0));
                    data.add("unreceipt_usrlist", page(message, s -> at(s, "signed") == 0, p));
                    addSms(data, sms);
                    return StubServer.ok(data);
                case "m=receipt&a=getReceiptNoOptInfoForApp":
                    data.addProperty("count", count(message, s -> at(s, "replied") == 0));
                    data.add("opt_user_list", page(message, s -> at(s, "replied") == 0, p));
                    addSms(data, sms);
                    return StubServer.ok(data);
                case "m=receipt&a=getReceiptOptInfoForApp": {
                    JsonArray options = new JsonArray();
                    JsonArray names = message.getAsJsonObject("receipt").getAsJsonArray("receipt_opt_ary");
                    for (int i = 0; i < names.size(); i++) {
                        String index = String.valueOf(i);
                        JsonObject option = new JsonObject();
                        option.addProperty("opt", names.get(i).getAsString());
                        option.addProperty("count", count(message, s -> at(s, "replied") > 0 && s.get("opt").getAsString().equals(index)));
                        options.add(option);
                    }
                    data.add("optList", options);
                    return StubServer.ok(data);
                }
                case "m=receipt&a=getReceiptOptInfoDetail": {
                    String opt = p.getOrDefault("receipt_opt", "");
                    data.add("opt_user_list", page(message, s -> at(s, "replied") > 0 && s.get("opt").getAsString().equals(opt), p));
                    return StubServer.ok(data);
                }
                case "m=receipt&a=sendReceiptToUser": {
                    String mail = p.getOrDefault("mail", "");
                    if (flag(message, "is_receipt") != 2 || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                        return StubServer.reply(40001, "邮箱地址无效", null);
                    }
                    mails.add(message.get("msg_id").getAsString() + " " + mail);
                    return StubServer.ok(new JsonObject());
                }
                case "m=notice&a=undoSMS":
                    // only an SMS still waiting for its time can be called back
                    if (!sms.has("status") || sms.get("status").getAsInt() != 1 || sms.get("time").getAsLong() <= now()) {
                        return StubServer.reply(100095, "短信已发送，无法撤销", null);
                    }
                    sms.addProperty("status", 4);
                    return StubServer.ok(new JsonObject());
                default: {
                    // the receivers the SMS didn't reach
                    JsonArray failed = sms.has("failed") ? sms.getAsJsonArray("failed") : new JsonArray();
                    int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
                    int limit = Integer.parseInt(p.getOrDefault("limit", "15"));
                    JsonArray list = new JsonArray();
                    for (int i = offset; i < failed.size() && i < offset + limit; i++) {
                        list.add(receiver(message, failed.get(i).getAsString()));
                    }
                    data.add("list", list);
                    data.addProperty("num", failed.size());
                    return StubServer.ok(data);
                }
            }
        }

        public static void addSms(JsonObject data, JsonObject sms) {
            data.addProperty("send_status", 1);
            data.addProperty("sms_status", sms.has("status") ? sms.get("status").getAsInt() : 0);
            data.addProperty("sms_time", sms.has("time") ? sms.get("time").getAsLong() : 0);
            data.addProperty("all_success", sms.has("failed") && sms.getAsJsonArray("failed").size() > 0 ? 0 : 1);
        }

        public JsonObject revoke(String uid, String msgId, String userName) {
            JsonObject message = find(sent, msgId);
            if (message == null || message.has("deleted")) {
                return StubServer.reply(DELETED, "通知已删除", null);
            }
            if (!message.get("send_uid").getAsString().equals(uid)) {
                return StubServer.reply(NOT_YOURS, "该通知不属于你", null);
            }
            if (flag(message, "isCancel") == 1) {
                return StubServer.reply(REVOKED, "通知已撤回", null);
            }
            message.addProperty("isCancel", 1);
            // its receivers see it revoked (the inbox's name of the flag)
            message.addProperty("is_cancel", 1);
            JsonObject revoke = new JsonObject();
            revoke.addProperty("uid", uid);
            revoke.addProperty("user_name", userName);
            revoke.addProperty("revoke_time", now());
            message.addProperty("revoke_info", revoke.toString());
            return StubServer.ok(new JsonObject());
        }

        /** Deletes a sent notice (opt_type 0); the inbox deletes received messages (1). */
        public JsonObject delete(String uid, String msgId, String optType) {
            if ("0".equals(optType)) {
                JsonObject message = find(sent, msgId);
                if (message == null) {
                    return null;
                }
                if (!message.get("send_uid").getAsString().equals(uid)) {
                    return StubServer.reply(NOT_YOURS, "该通知不属于你", null);
                }
                message.addProperty("deleted", now());
                return StubServer.ok(StubServer.GSON.toJsonTree(true));
            }
            return null;
        }

        /** A sent notice as its sender sees it; the inbox answers about every other message. */
        public JsonObject info(StubServer server, String domain, String uid, String msgId) throws Exception {
            JsonObject message = find(sent, msgId);
            if (message == null) {
                return null;
            }
            if (!message.get("send_uid").getAsString().equals(uid)) {
                // a notice sent from the app is in the inbox too, which answers its receivers
                return message.has("kind") ? null : StubServer.reply(NOT_YOURS, "该通知不属于你", null);
            }
            JsonObject bean = sentBean(message);
            bean.add("user_info", person(uid));
            JsonArray list = new JsonArray();
            list.add(bean);
            JsonObject data = new JsonObject();
            data.add("msg_info", list);
            return StubServer.ok(data);
        }
    }
}
