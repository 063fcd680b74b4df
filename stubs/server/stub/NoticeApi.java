// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The backend's answers about notices, app messages and system messages. */
public class NoticeApi implements Api {

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        // sent, collected, system and app messages (N35–N75)
        JsonObject reply = messages.handle(server, api, p, session);
        if (reply != null) {
            return reply;
        }
        switch (api) {
            default:
                return null;
        }
    }

    // sent, collected, system and app messages (N35–N75)
    public Messages messages = new Messages();

    /**
     * The notices the user sent (with each receiver's read, sign, receipt and SMS state), the
     * user's collections, and the notices, app messages and system messages that reach the user
     * through the missed-message resend; seeded from messages.json, times there given as minutes
     * before the server started. Requests about other messages are left to the rest (null).
     */
    public static class Messages {
        public static final int REVOKED = 100091;
        public static final int DELETED = 100093;
        public static final int NOT_YOURS = 100094;

        public JsonObject seed;
        public long start;
        public final List<JsonObject> sent = new ArrayList<>();
        public final List<JsonObject> inbox = new ArrayList<>();
        /** msg ids the user's device already fetched (they are not resent) */
        public final List<String> delivered = new ArrayList<>();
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
                case "m=notice&a=setMsgCollectionBatch":
                    return collectBatch(uid, p.getOrDefault("col_data", "[]"));
                case "m=orginfo&a=reSendMsgInfo":
                    return resend(uid);
                // asked about every kind of message: answered here only for the messages of this part
                case "m=notice&a=getRecvMsgList":
                    return "1".equals(p.get("collection_flag")) ? collectedList(server, session[0], uid) : null;
                case "m=notice&a=msgDelOptV2":
                    return delete(uid, msgId, p.getOrDefault("opt_type", ""));
                case "m=orginfo&a=getMsgInfoV2":
                    return info(server, session[0], uid, msgId);
                case "m=notice&a=setMsgCollectionState": {
                    JsonObject message = find(inbox, msgId);
                    if (message == null) {
                        return null;
                    }
                    JsonObject refused = refuse(message, uid);
                    if (refused != null) {
                        return refused;
                    }
                    boolean collect = "1".equals(p.get("collection_flag"));
                    state(message, uid).addProperty("collected", collect ? now() : 0);
                    return StubServer.ok(new JsonObject());
                }
                case "m=orginfo&a=setMsgReadState": {
                    JsonObject message = find(inbox, msgId);
                    if (message == null) {
                        return null;
                    }
                    JsonObject refused = refuse(message, uid);
                    if (refused != null) {
                        return refused;
                    }
                    state(message, uid).addProperty("read", now());
                    return StubServer.ok(StubServer.GSON.toJsonTree(1));
                }
                case "m=notice&a=setMsgReadStateBatch": {
                    List<JsonObject> marked = new ArrayList<>();
                    for (JsonElement id : JsonParser.parseString(p.getOrDefault("msg_ids", "[]")).getAsJsonArray()) {
                        JsonObject message = find(inbox, id.getAsString());
                        if (message == null) {
                            return null;
                        }
                        marked.add(message);
                    }
                    if (marked.isEmpty()) {
                        return null;
                    }
                    for (JsonObject message : marked) {
                        state(message, uid).addProperty("read", now());
                    }
                    return StubServer.ok(new JsonObject());
                }
                default:
                    return null;
            }
        }

        public void load(StubServer server) throws Exception {
            seed = server.areaData("messages");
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
            for (JsonElement e : seed.getAsJsonArray("inbox")) {
                JsonObject message = e.getAsJsonObject().deepCopy();
                message.addProperty("send_time", start - message.get("minutes_ago").getAsLong() * 60);
                message.add("states", new JsonObject());
                for (JsonElement r : message.getAsJsonArray("receivers")) {
                    JsonObject state = state(message, r.getAsString());
                    if (message.has("collected_minutes_ago")) {
                        state.addProperty("collected", start - message.get("collected_minutes_ago").getAsLong() * 60);
                    }
                }
                inbox.add(message);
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

        public static boolean isReceiver(JsonObject message, String uid) {
            for (JsonElement r : message.getAsJsonArray("receivers")) {
                if (r.getAsString().equals(uid)) {
                    return true;
                }
            }
            return false;
        }

        /** Why the receiver can't act on an inbox message (deleted, revoked, not theirs), or null. */
        public static JsonObject refuse(JsonObject message, String uid) {
            if (!isReceiver(message, uid)) {
                return StubServer.reply(NOT_YOURS, "该消息不属于你", null);
            }
            if (at(state(message, uid), "deleted") > 0) {
                return StubServer.reply(DELETED, "消息已删除", null);
            }
            if (flag(message, "isCancel") == 1) {
                return StubServer.reply(REVOKED, "消息已撤回", null);
            }
            return null;
        }

        public JsonObject person(String uid) {
            for (JsonElement e : seed.getAsJsonArray("people")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(uid)) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
            JsonObject unknown = new JsonObject();
            unknown.addProperty("user_id", uid);
            unknown.addProperty("name", uid);
            return unknown;
        }

        public JsonObject app(String appId) {
            for (JsonElement e : seed.getAsJsonArray("apps")) {
                if (e.getAsJsonObject().get("app_id").getAsString().equals(appId)) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
            return null;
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
            JsonObject revoke = new JsonObject();
            revoke.addProperty("uid", uid);
            revoke.addProperty("user_name", userName);
            revoke.addProperty("revoke_time", now());
            message.addProperty("revoke_info", revoke.toString());
            return StubServer.ok(new JsonObject());
        }

        /** Deletes a sent notice (opt_type 0) or one of the user's inbox messages (1). */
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
            JsonObject message = find(inbox, msgId);
            if (message == null) {
                return null;
            }
            JsonObject refused = refuse(message, uid);
            if (refused != null && flag(message, "isCancel") != 1) {
                return refused;
            }
            state(message, uid).addProperty("deleted", now());
            return StubServer.ok(StubServer.GSON.toJsonTree(true));
        }

        // ---- the user's inbox: resend, detail, collections ----

        /** An inbox message or a sent notice as the app reads it (NoticeBean). */
        public JsonObject bean(StubServer server, String domain, JsonObject message, String uid) throws Exception {
            if (find(sent, message.get("msg_id").getAsString()) != null) {
                JsonObject bean = sentBean(message);
                bean.add("user_info", person(uid));
                return bean;
            }
            JsonObject state = state(message, uid);
            String kind = message.get("kind").getAsString();
            JsonObject bean = new JsonObject();
            bean.addProperty("msg_id", message.get("msg_id").getAsString());
            bean.addProperty("msg_type", "notice".equals(kind) ? 0 : "app".equals(kind) ? 2 : 3);
            bean.addProperty("title", enc(message.get("title").getAsString()));
            bean.addProperty("msg_content", enc(message.getAsJsonObject("content").toString()));
            bean.addProperty("send_time", message.get("send_time").getAsLong());
            bean.addProperty("create_time", message.get("send_time").getAsLong());
            bean.addProperty("isCancel", flag(message, "isCancel"));
            bean.addProperty("is_read", at(state, "read") > 0);
            bean.addProperty("is_collected", at(state, "collected") > 0);
            bean.addProperty("collectionTime", at(state, "collected"));
            if (message.has("app_id")) {
                bean.addProperty("app_id", message.get("app_id").getAsString());
                bean.add("app_info", app(message.get("app_id").getAsString()));
            }
            if (message.has("send_uid")) {
                String sender = message.get("send_uid").getAsString();
                bean.addProperty("send_uid", sender);
                JsonObject account = server.school(domain) == null ? null : userById(server, domain, sender);
                bean.add("user_info", account != null ? account : person(sender));
            }
            return bean;
        }

        public static JsonObject userById(StubServer server, String domain, String uid) {
            for (JsonElement e : server.school(domain).getAsJsonArray("users")) {
                JsonObject info = e.getAsJsonObject().getAsJsonObject("my_info");
                if (info.get("user_id").getAsString().equals(uid)) {
                    JsonObject user = info.deepCopy();
                    user.remove("skey");
                    return user;
                }
            }
            return null;
        }

        /** The ids of the messages the user's device hasn't fetched yet, by kind. */
        public JsonObject resend(String uid) {
            JsonObject data = new JsonObject();
            data.add("msg_id", new JsonArray());
            data.add("app_msg_id", new JsonArray());
            data.add("sys_msg_id", new JsonArray());
            data.add("conver_msg_id", new JsonArray());
            for (JsonObject message : inbox) {
                String id = message.get("msg_id").getAsString();
                if (!isReceiver(message, uid) || delivered.contains(id) || at(state(message, uid), "deleted") > 0) {
                    continue;
                }
                String kind = message.get("kind").getAsString();
                data.getAsJsonArray("notice".equals(kind) ? "msg_id" : "app".equals(kind) ? "app_msg_id" : "sys_msg_id").add(id);
                delivered.add(id);
            }
            return StubServer.ok(data);
        }

        public JsonObject info(StubServer server, String domain, String uid, String msgId) throws Exception {
            JsonObject message = find(inbox, msgId);
            if (message != null) {
                JsonObject refused = refuse(message, uid);
                if (refused != null) {
                    return refused;
                }
            } else {
                message = find(sent, msgId);
                if (message == null) {
                    return null;
                }
                if (!message.get("send_uid").getAsString().equals(uid)) {
                    return StubServer.reply(NOT_YOURS, "该通知不属于你", null);
                }
            }
            JsonArray list = new JsonArray();
            list.add(bean(server, domain, message, uid));
            JsonObject data = new JsonObject();
            data.add("msg_info", list);
            return StubServer.ok(data);
        }

        /** The user's collected notices, all of them; selectTime: the server keeps no older ones. */
        public JsonObject collectedList(StubServer server, String domain, String uid) throws Exception {
            List<JsonObject> collected = new ArrayList<>();
            for (JsonObject message : inbox) {
                if (isReceiver(message, uid) && at(state(message, uid), "collected") > 0 && at(state(message, uid), "deleted") == 0) {
                    collected.add(message);
                }
            }
            collected.sort((a, b) -> Long.compare(at(state(b, uid), "collected"), at(state(a, uid), "collected")));
            JsonArray list = new JsonArray();
            for (JsonObject message : collected) {
                list.add(bean(server, domain, message, uid));
            }
            JsonObject data = new JsonObject();
            data.add("msg_info", list);
            data.addProperty("selectTime", start - 180L * 24 * 3600);
            return StubServer.ok(data);
        }

        /** Takes the collections a device kept before it synced them ([{msgId, collectionTime}]). */
        public JsonObject collectBatch(String uid, String colData) {
            for (JsonElement e : JsonParser.parseString(colData).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject message = find(inbox, item.get("msgId").getAsString());
                if (message != null && refuse(message, uid) == null) {
                    state(message, uid).addProperty("collected", Long.parseLong(item.get("collectionTime").getAsString()));
                }
            }
            return StubServer.ok(new JsonObject());
        }
    }
}
