// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.hyphenate.chat.ImServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's answers about chat accounts, chat groups and the robot. State is kept in the
 * "chat" area data (stubs/server/chat.json). The chat groups are made on the chat server (the chat
 * SDK stand-in's ImServer) when the backend starts. The robot answers through the chat server: its
 * replies are queued in imOutbox ({from, to, text, attributes}) and handed to the chat server,
 * which delivers them.
 */
public class ChatApi implements Api {

    /** messages the backend sends through the chat server, oldest first, until it took them */
    public final List<JsonObject> imOutbox = new ArrayList<>();
    /** the chat server this backend uses */
    public ImServer imServer;
    private int lastId;

    /** Called once the server listens: a new chat server, with the backend's chat groups made there. */
    public static void serve(StubServer server) throws IOException {
        for (Api part : server.apis) {
            if (part instanceof ChatApi) {
                ImServer imServer = ImServer.start();
                for (JsonElement e : server.areaData("chat").getAsJsonArray("groups")) {
                    JsonObject group = e.getAsJsonObject();
                    imServer.createGroup(group.get("group_id").getAsString(), group.get("name").getAsString(),
                            group.get("owner").getAsString(), strings(group.getAsJsonArray("admins")),
                            strings(group.getAsJsonArray("members")));
                }
                ((ChatApi) part).imServer = imServer;
            }
        }
    }

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        JsonObject chat = server.areaData("chat");
        JsonObject me = server.user(session[0], session[1]).getAsJsonObject("my_info");
        String myId = me.get("user_id").getAsString();
        switch (api) {
            case "m=notice&a=getChatStatus": {
                JsonObject status = new JsonObject();
                JsonElement value = chat.getAsJsonObject("chat_status").get(myId);
                status.addProperty("status", value == null ? 0 : value.getAsInt());
                return StubServer.ok(status);
            }
            case "m=notice&a=setChatStatus": {
                // the first chat with a user or in a group: remembered, and chat is on for me
                JsonObject partners = object(chat, "chat_partners");
                JsonArray mine = partners.has(myId) ? partners.getAsJsonArray(myId) : new JsonArray();
                mine.add(p.containsKey("user_id") ? p.get("user_id") : p.get("org_id"));
                partners.add(myId, mine);
                chat.getAsJsonObject("chat_status").addProperty(myId, 1);
                return StubServer.ok(new JsonObject());
            }
            case "m=orginfo&a=getEaseUseEn": {
                if (!myId.equals(p.get("aid"))) {
                    return StubServer.reply(40300, "无权获取他人的聊天账号", null);
                }
                JsonElement password = chat.getAsJsonObject("ease_passwords").get(myId);
                if (password == null) {
                    return StubServer.reply(90010, "未开通聊天账号", null);
                }
                return StubServer.ok(password);
            }
            case "m=imInfo&a=getGroupUserInfo":
                return groupUsers(server, chat, p, myId);
            case "m=announce&a=list": {
                JsonObject group = group(chat, p.get("group_id"));
                if (group == null || !isMember(group, myId)) {
                    return StubServer.reply(90030, "你不在该群组中", null);
                }
                // newest first
                JsonArray items = new JsonArray();
                for (JsonElement announce : group.getAsJsonArray("announces")) {
                    items.add(announceBean(server, chat, group, announce.getAsJsonObject(), myId));
                }
                JsonArray newestFirst = new JsonArray();
                for (int i = items.size() - 1; i >= 0; i--) {
                    newestFirst.add(items.get(i));
                }
                return StubServer.ok(newestFirst);
            }
            case "m=announce&a=unRead": {
                JsonObject group = group(chat, p.get("group_id"));
                if (group == null || !isMember(group, myId)) {
                    return StubServer.reply(90030, "你不在该群组中", null);
                }
                JsonArray announces = group.getAsJsonArray("announces");
                for (int i = announces.size() - 1; i >= 0; i--) {
                    JsonObject announce = announces.get(i).getAsJsonObject();
                    if (!contains(announce.getAsJsonArray("readers"), myId)) {
                        return StubServer.ok(announceBean(server, chat, group, announce, myId));
                    }
                }
                return StubServer.reply(90020, "没有未读公告", null);
            }
            case "m=announce&a=info": {
                JsonObject group = groupOfAnnounce(chat, p.get("announce_id"));
                if (group == null) {
                    return StubServer.reply(90021, "该公告已被删除", null);
                }
                if (!isMember(group, myId)) {
                    return StubServer.reply(90030, "你不在该群组中", null);
                }
                return StubServer.ok(announceBean(server, chat, group, announce(group, p.get("announce_id")), myId));
            }
            case "m=announce&a=set": {
                JsonObject group = groupOfAnnounce(chat, p.get("announce_id"));
                if (group == null) {
                    return StubServer.reply(90021, "该公告已被删除", null);
                }
                JsonArray readers = announce(group, p.get("announce_id")).getAsJsonArray("readers");
                if (isMember(group, myId) && !contains(readers, myId)) {
                    readers.add(myId);
                }
                return StubServer.ok(new JsonObject());
            }
            case "m=announce&a=delete": {
                JsonObject group = groupOfAnnounce(chat, p.get("announce_id"));
                if (group == null) {
                    return StubServer.reply(90021, "该公告已被删除", null);
                }
                if (!isManager(group, myId)) {
                    return StubServer.reply(90023, "只有群管理员可以删除公告", null);
                }
                group.getAsJsonArray("announces").remove(announce(group, p.get("announce_id")));
                return StubServer.ok(new JsonObject());
            }
            case "m=announce&a=add": {
                JsonObject group = group(chat, p.get("group_id"));
                if (group == null || !isManager(group, myId)) {
                    return StubServer.reply(90023, "只有群管理员可以发布公告", null);
                }
                // the app sends title and content URL-encoded once more
                String title = URLDecoder.decode(p.getOrDefault("title", ""), "UTF-8").trim();
                String content = URLDecoder.decode(p.getOrDefault("content", ""), "UTF-8").trim();
                if (title.isEmpty() || content.isEmpty()) {
                    return StubServer.reply(90024, "公告标题和内容不能为空", null);
                }
                JsonObject announce = new JsonObject();
                announce.addProperty("id", "a" + (++lastId + 900));
                announce.addProperty("title", title);
                announce.addProperty("content", content);
                announce.addProperty("image_url", p.getOrDefault("p_url", ""));
                announce.addProperty("publisher", myId);
                announce.addProperty("create_time", System.currentTimeMillis() / 1000);
                announce.add("readers", new JsonArray());
                group.getAsJsonArray("announces").add(announce);
                return StubServer.ok(announce.get("id"));
            }
            case "m=announce&a=detail":
                return announceReaders(server, chat, p, myId);
            case "m=intelligence&a=get": {
                JsonObject robot = chat.getAsJsonObject("robot");
                JsonObject attributes = new JsonObject();
                attributes.addProperty("relation_info", relation(robot, "猜你想问", robot.getAsJsonArray("popular")));
                robotSays(me, robot.get("welcome").getAsString(), attributes);
                return StubServer.ok(new JsonObject());
            }
            case "m=intelligence&a=search": {
                JsonObject robot = chat.getAsJsonObject("robot");
                String term = p.getOrDefault("term", "").trim();
                String sessionId = p.containsKey("session_id") ? p.get("session_id") : "s" + (++lastId);
                JsonObject question = null;
                for (JsonElement e : robot.getAsJsonArray("questions")) {
                    String standard = e.getAsJsonObject().get("standard_question").getAsString();
                    if (!term.isEmpty() && (standard.contains(term) || term.contains(standard))) {
                        question = e.getAsJsonObject();
                        break;
                    }
                }
                if (question == null) {
                    JsonObject attributes = new JsonObject();
                    attributes.addProperty("session_id", sessionId);
                    robotSays(me, robot.get("unknown").getAsString(), attributes);
                } else {
                    answer(chat, me, robot, question, sessionId);
                }
                return StubServer.ok(new JsonObject());
            }
            case "m=intelligence&a=answer": {
                JsonObject robot = chat.getAsJsonObject("robot");
                JsonObject question = question(robot, p.get("answerId"));
                if (question == null) {
                    return StubServer.reply(90040, "该问题已下线", null);
                }
                answer(chat, me, robot, question, null);
                return StubServer.ok(new JsonObject());
            }
            case "m=intelligence&a=tips": {
                String term = p.getOrDefault("term", "").trim();
                JsonArray tips = new JsonArray();
                for (JsonElement e : chat.getAsJsonObject("robot").getAsJsonArray("questions")) {
                    if (!term.isEmpty() && e.getAsJsonObject().get("standard_question").getAsString().contains(term)) {
                        tips.add(questionBean(e.getAsJsonObject()));
                    }
                }
                return StubServer.ok(tips);
            }
            case "m=intelligence&a=getCategory":
                return StubServer.ok(chat.getAsJsonObject("robot").getAsJsonArray("categories"));
            case "m=intelligence&a=getQuestion": {
                JsonArray questions = new JsonArray();
                for (JsonElement e : chat.getAsJsonObject("robot").getAsJsonArray("questions")) {
                    if (e.getAsJsonObject().get("category").getAsString().equals(p.get("question_type"))) {
                        questions.add(questionBean(e.getAsJsonObject()));
                    }
                }
                return StubServer.ok(questions);
            }
            case "m=intelligence&a=feedback": {
                JsonObject answers = object(chat, "robot_answers");
                JsonObject answer = answers.getAsJsonObject(p.getOrDefault("feedback_id", ""));
                if (answer == null || !answer.get("user").getAsString().equals(myId)) {
                    return StubServer.reply(90042, "评价的回答不存在", null);
                }
                if (!"1".equals(p.get("feedback_type")) && !"2".equals(p.get("feedback_type"))) {
                    return StubServer.reply(40001, "评价类型错误", null);
                }
                if (answer.has("feedback")) {
                    return StubServer.reply(90043, "已经评价过了", null);
                }
                answer.addProperty("feedback", Integer.parseInt(p.get("feedback_type")));
                return StubServer.ok(new JsonObject());
            }
            default:
                return null;
        }
    }

    // ---- chat groups ----

    private static JsonObject object(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject group(JsonObject chat, String groupId) {
        for (JsonElement e : chat.getAsJsonArray("groups")) {
            if (e.getAsJsonObject().get("group_id").getAsString().equals(groupId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject announce(JsonObject group, String announceId) {
        for (JsonElement e : group.getAsJsonArray("announces")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(announceId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject groupOfAnnounce(JsonObject chat, String announceId) {
        for (JsonElement e : chat.getAsJsonArray("groups")) {
            if (announce(e.getAsJsonObject(), announceId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** owner first, then admins, then plain members */
    private static List<String> memberIds(JsonObject group) {
        List<String> ids = new ArrayList<>();
        ids.add(group.get("owner").getAsString());
        for (JsonElement e : group.getAsJsonArray("admins")) {
            ids.add(e.getAsString());
        }
        for (JsonElement e : group.getAsJsonArray("members")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private static boolean isMember(JsonObject group, String userId) {
        return memberIds(group).contains(userId);
    }

    private static boolean isManager(JsonObject group, String userId) {
        return group.get("owner").getAsString().equals(userId) || contains(group.getAsJsonArray("admins"), userId);
    }

    /** a user's card: from the chat data, else a user of the schools */
    private static JsonObject person(StubServer server, JsonObject chat, String userId) {
        for (JsonElement e : chat.getAsJsonArray("people")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        for (JsonElement school : server.data.getAsJsonArray("schools")) {
            for (JsonElement user : school.getAsJsonObject().getAsJsonArray("users")) {
                JsonObject info = user.getAsJsonObject().getAsJsonObject("my_info");
                if (info.get("user_id").getAsString().equals(userId)) {
                    JsonObject card = info.deepCopy();
                    card.remove("skey");
                    return card;
                }
            }
        }
        return null;
    }

    /** the members, managers flagged, up to limit; count is the whole group; the newest announcement title */
    private JsonObject groupUsers(StubServer server, JsonObject chat, Map<String, String> p, String myId) {
        JsonObject group = group(chat, p.get("group_id"));
        if (group == null || !isMember(group, myId)) {
            return StubServer.reply(90030, "你不在该群组中", null);
        }
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        List<String> ids = memberIds(group);
        JsonArray users = new JsonArray();
        for (String id : ids.subList(0, Math.min(limit, ids.size()))) {
            JsonObject user = person(server, chat, id);
            user.addProperty("group_manager_flag", isManager(group, id) ? 1 : 0);
            users.add(user);
        }
        JsonObject tree = new JsonObject();
        tree.add("user", users);
        tree.addProperty("count", ids.size());
        JsonArray announces = group.getAsJsonArray("announces");
        if (announces.size() > 0) {
            try {
                tree.addProperty("group_announce", java.net.URLEncoder.encode(
                        announces.get(announces.size() - 1).getAsJsonObject().get("title").getAsString(), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return StubServer.ok(tree);
    }

    private static JsonObject announceBean(StubServer server, JsonObject chat, JsonObject group, JsonObject announce, String myId) {
        JsonObject publisher = person(server, chat, announce.get("publisher").getAsString());
        JsonObject bean = new JsonObject();
        bean.addProperty("id", announce.get("id").getAsString());
        bean.addProperty("groupId", group.get("group_id").getAsString());
        bean.addProperty("title", announce.get("title").getAsString());
        bean.addProperty("content", announce.get("content").getAsString());
        bean.addProperty("imageUrl", announce.get("image_url").getAsString());
        bean.addProperty("readCount", announce.getAsJsonArray("readers").size());
        bean.addProperty("createTime", announce.get("create_time").getAsLong());
        bean.add("publisher", publisher);
        bean.addProperty("publisherName", publisher.get("name").getAsString());
        bean.addProperty("userRead", contains(announce.getAsJsonArray("readers"), myId));
        bean.addProperty("groupManager", isManager(group, myId));
        return bean;
    }

    /** type 1: the members who read it, type 2: those who did not (the publisher left out); paged */
    private JsonObject announceReaders(StubServer server, JsonObject chat, Map<String, String> p, String myId) {
        JsonObject group = groupOfAnnounce(chat, p.get("announce_id"));
        if (group == null) {
            return StubServer.reply(90021, "该公告已被删除", null);
        }
        if (!isManager(group, myId)) {
            return StubServer.reply(90023, "只有群管理员可以查看阅读情况", null);
        }
        JsonObject announce = announce(group, p.get("announce_id"));
        boolean read = "1".equals(p.get("type"));
        List<String> ids = new ArrayList<>();
        for (String id : memberIds(group)) {
            if (!id.equals(announce.get("publisher").getAsString())
                    && contains(announce.getAsJsonArray("readers"), id) == read) {
                ids.add(id);
            }
        }
        int offset = Math.min(Integer.parseInt(p.getOrDefault("offset", "0")), ids.size());
        int limit = Integer.parseInt(p.getOrDefault("limit", "15"));
        JsonArray users = new JsonArray();
        for (String id : ids.subList(offset, Math.min(ids.size(), offset + limit))) {
            users.add(person(server, chat, id));
        }
        JsonObject details = new JsonObject();
        details.addProperty("count", ids.size());
        details.add("user_list", users);
        return StubServer.ok(details);
    }

    // ---- the robot ----

    private static JsonObject question(JsonObject robot, String id) {
        for (JsonElement e : robot.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject questionBean(JsonObject question) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", question.get("id").getAsString());
        bean.addProperty("standard_question", question.get("standard_question").getAsString());
        return bean;
    }

    /** a "related" panel: a title and the questions to tap (action 2 sends the question) */
    private static String relation(JsonObject robot, String title, JsonArray questionIds) {
        JsonArray actions = new JsonArray();
        for (JsonElement id : questionIds) {
            JsonObject action = new JsonObject();
            action.addProperty("text", question(robot, id.getAsString()).get("standard_question").getAsString());
            action.addProperty("action_type", 2);
            action.addProperty("q_id", id.getAsString());
            actions.add(action);
        }
        JsonObject relation = new JsonObject();
        relation.addProperty("msg", title);
        relation.add("action", actions);
        return relation.toString();
    }

    /** the answer to a question, which can be rated (es_id); its related questions and cards go with it */
    private void answer(JsonObject chat, JsonObject me, JsonObject robot, JsonObject question, String sessionId) {
        String esId = "es" + (++lastId);
        JsonObject record = new JsonObject();
        record.addProperty("user", me.get("user_id").getAsString());
        record.addProperty("question", question.get("id").getAsString());
        object(chat, "robot_answers").add(esId, record);
        JsonObject attributes = new JsonObject();
        if (sessionId != null) {
            attributes.addProperty("session_id", sessionId);
        }
        attributes.addProperty("es_id", esId);
        attributes.addProperty("feedback", 1);
        if (question.has("related")) {
            attributes.addProperty("relation_info", relation(robot, "相关问题", question.getAsJsonArray("related")));
        }
        if (question.has("cards")) {
            attributes.addProperty("msg_type", 6);
            attributes.addProperty("card_info", question.getAsJsonArray("cards").toString());
        }
        robotSays(me, question.get("answer").getAsString(), attributes);
    }

    private void robotSays(JsonObject me, String text, JsonObject attributes) {
        JsonObject message = new JsonObject();
        message.addProperty("from", "admin");
        message.addProperty("to", me.get("jid").getAsString());
        message.addProperty("text", text);
        message.add("attributes", attributes);
        synchronized (imOutbox) {
            imOutbox.add(message);
        }
        sendOutbox();
    }

    /** Hands the queued messages to the chat server. */
    private void sendOutbox() {
        List<JsonObject> queued;
        synchronized (imOutbox) {
            queued = new ArrayList<>(imOutbox);
            imOutbox.clear();
        }
        for (JsonObject message : queued) {
            Map<String, Object> attributes = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> attribute : message.getAsJsonObject("attributes").entrySet()) {
                JsonPrimitive value = attribute.getValue().getAsJsonPrimitive();
                attributes.put(attribute.getKey(), value.isNumber() ? (Object) value.getAsInt() : value.getAsString());
            }
            imServer.sendText(message.get("from").getAsString(), message.get("to").getAsString(),
                    message.get("text").getAsString(), attributes);
        }
    }
}
