// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The backend's answers about apps, favourites, cards, comments, search, gifts and score, and the
 * home page's banner, tips and school picture. State is kept in the seed of stubs/server/apps.json
 * (read once, then changed in memory); each user's part is under users/"domain/number".
 */
public class AppCenterApi implements Api {

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        JsonObject seed = server.areaData("apps");
        synchronized (seed) {
            return answer(server, seed, api, p, session);
        }
    }

    public JsonObject answer(StubServer server, JsonObject seed, String api, Map<String, String> p, String[] session) throws Exception {
        JsonObject user = user(seed, session);
        String appId = p.getOrDefault("app_id", "");
        switch (api) {
            // ---- home page ----
            case "m=collection&a=list":
                return StubServer.ok(favouriteList(server, seed, user));
            case "m=orginfo&a=getGallery": {
                JsonObject result = new JsonObject();
                result.add("carousel_gallery", seed.get("gallery"));
                return StubServer.ok(result);
            }
            case "m=confInfo&a=tipsList": {
                JsonObject result = new JsonObject();
                result.addProperty("tips_falg", 0);
                result.add("tips_list", seed.get("tips"));
                return StubServer.ok(result);
            }
            case "m=confInfo&a=tipsInfo": {
                JsonObject tip = find(seed.getAsJsonArray("tips"), "id", p.getOrDefault("tips_id", ""));
                return tip == null ? StubServer.reply(60083, "提示不存在", null) : StubServer.ok(tip);
            }
            case "m=orginfo&a=getSchoolPic": {
                JsonObject result = new JsonObject();
                result.add("carousel_gallery", seed.get("schoolPic"));
                return StubServer.ok(result);
            }
            case "m=app&a=setAppPV": {
                if ("card".equals(p.get("pv_type"))) {
                    // a card page's view is checked against the card's holders (SettingsApi)
                    return null;
                }
                // type 1 an app opened, 2 a banner picture tapped, 3 a business system opened;
                // the H5 apps that are not in the school's app list are the browser part's (BrowserApi)
                if ("1".equals(p.get("type")) && app(seed, appId) == null) {
                    return null;
                }
                JsonObject pv = seed.has("pv") ? seed.getAsJsonObject("pv") : new JsonObject();
                seed.add("pv", pv);
                pv.addProperty(appId, pv.has(appId) ? pv.get(appId).getAsInt() + 1 : 1);
                JsonObject app = app(seed, appId);
                if (app != null) {
                    app.addProperty("popularity", String.valueOf(Integer.parseInt(app.get("popularity").getAsString()) + 1));
                }
                JsonObject result = new JsonObject();
                result.addProperty("showAlert", false);
                result.addProperty("outsideNetwork", false);
                return StubServer.ok(result);
            }

            // ---- apps and favourites ----
            case "m=app&a=opening": {
                JsonArray categories = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("categories")) {
                    String type = c.getAsJsonObject().get("category_type").getAsString();
                    JsonArray apps = new JsonArray();
                    for (JsonElement a : seed.getAsJsonArray("apps")) {
                        if (type.equals(a.getAsJsonObject().get("category").getAsString())) {
                            apps.add(view(server, seed, user, a.getAsJsonObject()));
                        }
                    }
                    JsonObject category = new JsonObject();
                    category.add("app_category", c);
                    category.add("app_list", apps);
                    categories.add(category);
                }
                JsonObject result = new JsonObject();
                result.add("category_list", categories);
                return StubServer.ok(result);
            }
            case "m=app&a=checkAppAuth": {
                // the ids among the given ones that name an app the user may still use
                JsonArray allowed = new JsonArray();
                for (JsonElement id : JsonParser.parseString(p.getOrDefault("data", "[]")).getAsJsonArray()) {
                    if (app(seed, id.getAsString()) != null) {
                        allowed.add(id);
                    }
                }
                return StubServer.ok(allowed);
            }
            case "m=app&a=search": {
                String name = p.getOrDefault("name", "").trim();
                JsonArray found = new JsonArray();
                for (JsonElement a : seed.getAsJsonArray("apps")) {
                    // list_type "card" looks among the apps that have a home card
                    if (!name.isEmpty() && a.getAsJsonObject().get("app_name").getAsString().toLowerCase().contains(name.toLowerCase())
                            && (!"card".equals(p.get("list_type")) || a.getAsJsonObject().has("card"))) {
                        found.add(view(server, seed, user, a.getAsJsonObject()));
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("count", found.size());
                result.add("list_data", found);
                return StubServer.ok(result);
            }
            case "m=app&a=detail": {
                JsonObject app = app(seed, appId);
                return app == null ? deleted() : StubServer.ok(view(server, seed, user, app));
            }
            case "m=collection&a=add":
                if (app(seed, appId) == null) {
                    return deleted();
                }
                if (!contains(user.getAsJsonArray("favourites"), appId)) {
                    user.getAsJsonArray("favourites").add(appId);
                }
                return StubServer.ok(null);
            case "m=collection&a=remove":
                remove(user.getAsJsonArray("favourites"), appId);
                return StubServer.ok(null);
            case "m=collection&a=addMain":
                // my_app_data is the new order of the home apps; del names apps that left "my apps"
                reorder(user.getAsJsonArray("favourites"), p.getOrDefault("my_app_data", "[]"), p.get("del"));
                return StubServer.ok(null);
            case "m=app&a=sortApp":
                reorder(user.getAsJsonArray("favourites"), p.getOrDefault("data", "[]"), p.get("del"));
                return StubServer.ok(null);
            case "m=app&a=setFollowApp": {
                JsonObject app = app(seed, appId);
                if (app == null) {
                    return deleted();
                }
                if ("0".equals(p.get("type")) && app.has("issubscription") && app.get("issubscription").getAsInt() == 2) {
                    return StubServer.reply(60011, "该应用为必订阅应用，不能取消订阅", null);
                }
                remove(user.getAsJsonArray("subscribed"), appId);
                if ("1".equals(p.get("type"))) {
                    user.getAsJsonArray("subscribed").add(appId);
                }
                return StubServer.ok(null);
            }
            case "m=app&a=cancelRecommendApp":
                if (!contains(user.getAsJsonArray("unrecommended"), appId)) {
                    user.getAsJsonArray("unrecommended").add(appId);
                }
                return StubServer.ok(null);
            case "m=app&a=reCancelRecommendApp":
                remove(user.getAsJsonArray("unrecommended"), appId);
                return StubServer.ok(null);

            // ---- comments ----
            case "m=comment&a=list":
                return app(seed, appId) == null ? deleted() : StubServer.ok(comments(seed, server, session, appId,
                        Integer.parseInt(p.getOrDefault("offset", "0")), Integer.parseInt(p.getOrDefault("limit", "20"))));
            case "m=comment&a=add": {
                if (app(seed, appId) == null) {
                    return deleted();
                }
                String me = myInfo(server, session).get("user_id").getAsString();
                JsonArray list = commentsOf(seed, appId);
                if (find(list, "jid", me) != null) {
                    return StubServer.reply(60028, "您已经评论过该应用", null);
                }
                // the app sends the comment URL-encoded once more
                String text = URLDecoder.decode(p.getOrDefault("comment", ""), "UTF-8").trim();
                int score = Integer.parseInt(p.getOrDefault("score", "0"));
                if (text.isEmpty() || score < 1 || score > 5) {
                    return StubServer.reply(60029, "评论内容和评分不能为空", null);
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("jid", me);
                comment.addProperty("name", myInfo(server, session).get("name").getAsString());
                comment.addProperty("score", score);
                comment.addProperty("comment", text);
                comment.addProperty("add_time", System.currentTimeMillis() / 1000);
                list.add(comment);
                return StubServer.ok(null);
            }

            // ---- cards and business systems ----
            case "m=app&a=collectCard": {
                JsonObject result = cardList(server, seed, user, true);
                JsonObject business = seed.getAsJsonObject("business").deepCopy();
                business.add("list", businessApps(seed, user));
                result.add("business", business);
                return StubServer.ok(result);
            }
            case "m=app&a=uncollectCard":
                return StubServer.ok(cardList(server, seed, user, false));
            case "m=app&a=addCard": {
                JsonObject app = app(seed, appId);
                if (app == null) {
                    return deleted();
                }
                if (!app.has("card")) {
                    return StubServer.reply(60030, "该应用没有卡片", null);
                }
                if (!contains(user.getAsJsonArray("cards"), appId)) {
                    user.getAsJsonArray("cards").add(appId);
                }
                return StubServer.ok(null);
            }
            case "m=app&a=delCard":
                remove(user.getAsJsonArray("cards"), appId);
                return StubServer.ok(null);
            case "m=app&a=sortCard":
                reorder(user.getAsJsonArray("cards"), p.getOrDefault("data", "[]"), null);
                return StubServer.ok(null);
            case "m=card&a=content": {
                // a card's own content (v4), answered as the card's server would: no envelope
                JsonElement content = seed.getAsJsonObject("cardContent").get(appId);
                return content == null ? new JsonObject() : content.getAsJsonObject();
            }
            case "m=app&a=businessCardAll":
                return StubServer.ok(businessApps(seed, user));
            case "m=app&a=businessCardSort": {
                JsonArray order = JsonParser.parseString(p.getOrDefault("data", "[]")).getAsJsonArray();
                for (JsonElement id : order) {
                    if (find(seed.getAsJsonObject("business").getAsJsonArray("list"), "id", id.getAsString()) == null) {
                        return StubServer.reply(60031, "业务系统不存在", null);
                    }
                }
                user.add("business", order);
                return StubServer.ok(null);
            }

            // ---- gifts and score ----
            case "m=gift&a=getScore": {
                JsonObject result = new JsonObject();
                result.addProperty("score", String.valueOf(user.get("score").getAsInt()));
                int unread = 0;
                for (JsonElement g : user.getAsJsonArray("received")) {
                    if (!g.getAsJsonObject().get("readed").getAsBoolean()) {
                        unread++;
                    }
                }
                result.addProperty("unread_count", unread);
                return StubServer.ok(result);
            }
            case "m=gift&a=getScoreList": {
                JsonObject result = new JsonObject();
                int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(p.getOrDefault("limit", "45"));
                if ("out".equals(p.get("type"))) {
                    result.add("send_list", page(gifts(server, seed, session, user.getAsJsonArray("sent"), "to"), offset, limit));
                } else {
                    result.add("task_list", page(user.getAsJsonArray("tasks"), offset, limit));
                }
                return StubServer.ok(result);
            }
            case "m=gift&a=getGiftList": {
                JsonArray all = seed.getAsJsonArray("gifts");
                JsonObject result = new JsonObject();
                result.addProperty("count", all.size());
                result.add("gift_list", page(all, Integer.parseInt(p.getOrDefault("offset", "0")), Integer.parseInt(p.getOrDefault("limit", "10"))));
                return StubServer.ok(result);
            }
            case "m=gift&a=sendGift":
                return sendGift(server, seed, session, user, p);
            case "m=gift&a=getUserRecvGift": {
                JsonObject result = new JsonObject();
                result.add("recv_list", page(gifts(server, seed, session, user.getAsJsonArray("received"), "from"),
                        Integer.parseInt(p.getOrDefault("offset", "0")), Integer.parseInt(p.getOrDefault("limit", "45"))));
                return StubServer.ok(result);
            }
            case "m=gift&a=getUserSendGift": {
                JsonObject result = new JsonObject();
                result.add("send_list", page(gifts(server, seed, session, user.getAsJsonArray("sent"), "to"),
                        Integer.parseInt(p.getOrDefault("offset", "0")), Integer.parseInt(p.getOrDefault("limit", "45"))));
                return StubServer.ok(result);
            }
            case "m=gift&a=getUserRecvGiftDetail": {
                JsonObject gift = find(user.getAsJsonArray("received"), "recv_gift_id", p.getOrDefault("recv_gift_id", ""));
                if (gift == null) {
                    return StubServer.reply(60032, "礼物不存在", null);
                }
                if ("1".equals(p.get("type"))) {
                    gift.addProperty("readed", true);
                }
                JsonObject result = new JsonObject();
                result.add("recv_gift", gift(server, seed, session, gift, "from"));
                return StubServer.ok(result);
            }
            default:
                return null;
        }
    }

    // ---- state ----

    /** The user's part of the state, made (empty) on first use. */
    public static JsonObject user(JsonObject seed, String[] session) {
        JsonObject users = seed.getAsJsonObject("users");
        String key = session[0] + "/" + session[1];
        JsonObject user = users.getAsJsonObject(key);
        if (user == null) {
            user = new JsonObject();
            users.add(key, user);
        }
        for (String list : new String[]{"favourites", "subscribed", "cards", "unrecommended", "tasks", "received", "sent"}) {
            if (!user.has(list)) {
                user.add(list, new JsonArray());
            }
        }
        if (!user.has("business")) {
            JsonArray order = new JsonArray();
            for (JsonElement b : seed.getAsJsonObject("business").getAsJsonArray("list")) {
                order.add(b.getAsJsonObject().get("id"));
            }
            user.add("business", order);
        }
        if (!user.has("score")) {
            user.addProperty("score", 0);
        }
        return user;
    }

    public static JsonObject myInfo(StubServer server, String[] session) {
        return server.user(session[0], session[1]).getAsJsonObject("my_info");
    }

    public static JsonObject app(JsonObject seed, String appId) {
        return find(seed.getAsJsonArray("apps"), "app_id", appId);
    }

    public static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public static void remove(JsonArray ids, String id) {
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsString().equals(id)) {
                ids.remove(i);
            }
        }
    }

    /**
     * Orders the ids by [{app_id, sort}] (highest sort first); ids not named keep their place
     * after them; ids in del ([{"app_id": [..]}]) go.
     */
    public static void reorder(JsonArray ids, String sortJson, String delJson) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(sortJson).getAsJsonArray()) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(o.get("sort").getAsString())).reversed());
        JsonArray order = new JsonArray();
        for (JsonObject o : sorted) {
            order.add(o.get("app_id").getAsString());
        }
        for (JsonElement e : ids) {
            if (!contains(order, e.getAsString())) {
                order.add(e);
            }
        }
        if (delJson != null && delJson.startsWith("[")) {
            for (JsonElement d : JsonParser.parseString(delJson).getAsJsonArray()) {
                for (JsonElement id : d.getAsJsonObject().getAsJsonArray("app_id")) {
                    remove(order, id.getAsString());
                }
            }
        }
        while (ids.size() > 0) {
            ids.remove(0);
        }
        ids.addAll(order);
    }

    public static JsonArray page(JsonArray all, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JsonObject deleted() {
        return StubServer.reply(60082, "该应用已停用", null);
    }

    // ---- replies ----

    /** An app as the user sees it: category name, score, and the user's collect/subscribe/card state. */
    public static JsonObject view(StubServer server, JsonObject seed, JsonObject user, JsonObject app) {
        JsonObject v = app.deepCopy();
        String id = app.get("app_id").getAsString();
        JsonObject category = find(seed.getAsJsonArray("categories"), "category_type", app.get("category").getAsString());
        v.addProperty("categoryName", category == null ? "" : category.get("category_name").getAsString());
        v.add("score", statistics(commentsOf(seed, id)));
        v.addProperty("iscollection", contains(user.getAsJsonArray("favourites"), id));
        if (!app.has("issubscription")) {
            v.addProperty("issubscription", contains(user.getAsJsonArray("subscribed"), id) ? 1 : 0);
        }
        v.addProperty("isRecommend", contains(seed.getAsJsonArray("recommend"), id));
        v.addProperty("isCanelRecomend", contains(user.getAsJsonArray("unrecommended"), id));
        v.addProperty("isNewApp", app.has("new") ? 1 : 0);
        boolean card = app.has("card");
        v.remove("card");
        v.remove("new");
        if (card) {
            v.addProperty("card_url", server.url() + "/whistlenew/index.php?m=card&a=content&app_id=" + id);
            v.addProperty("isAddCard", contains(user.getAsJsonArray("cards"), id));
        }
        return v;
    }

    public static JsonArray views(StubServer server, JsonObject seed, JsonObject user, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject app = app(seed, id.getAsString());
            if (app != null) {
                list.add(view(server, seed, user, app));
            }
        }
        return list;
    }

    /** The user's favourites (all, and the first mainLimitCount for the home page) and the school's recommendations. */
    public JsonObject favouriteList(StubServer server, JsonObject seed, JsonObject user) {
        JsonArray mine = views(server, seed, user, user.getAsJsonArray("favourites"));
        int limit = seed.get("mainLimitCount").getAsInt();
        JsonObject collection = new JsonObject();
        collection.addProperty("count", mine.size());
        collection.add("list_data", mine);
        collection.add("main_data", page(mine, 0, limit));
        collection.addProperty("mainLimitCount", limit);
        collection.add("mainLimitMsg", seed.get("mainLimitMsg"));
        JsonObject recommend = new JsonObject();
        JsonArray recommended = views(server, seed, user, seed.getAsJsonArray("recommend"));
        recommend.addProperty("count", recommended.size());
        recommend.addProperty("new_count", 0);
        recommend.add("list_data", recommended);
        int newApps = 0;
        for (JsonElement a : seed.getAsJsonArray("apps")) {
            if (a.getAsJsonObject().has("new") && !contains(user.getAsJsonArray("favourites"), a.getAsJsonObject().get("app_id").getAsString())) {
                newApps++;
            }
        }
        JsonObject result = new JsonObject();
        result.add("collection", collection);
        result.add("recommend", recommend);
        result.addProperty("new_app_count", newApps);
        result.addProperty("app_auth_flag", 1);
        return result;
    }

    /** The user's cards (added) or the cards they may still add. */
    public static JsonObject cardList(StubServer server, JsonObject seed, JsonObject user, boolean added) {
        JsonArray ids = new JsonArray();
        if (added) {
            ids = user.getAsJsonArray("cards");
        } else {
            for (JsonElement a : seed.getAsJsonArray("apps")) {
                String id = a.getAsJsonObject().get("app_id").getAsString();
                if (a.getAsJsonObject().has("card") && !contains(user.getAsJsonArray("cards"), id)) {
                    ids.add(id);
                }
            }
        }
        JsonArray list = views(server, seed, user, ids);
        // added cards carry their place as a sort value, the first the highest
        for (int i = 0; added && i < list.size(); i++) {
            list.get(i).getAsJsonObject().addProperty("sort", 30000 + list.size() - i);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", list.size());
        result.add("list_data", list);
        return result;
    }

    public static JsonArray businessApps(JsonObject seed, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("business")) {
            JsonObject b = find(seed.getAsJsonObject("business").getAsJsonArray("list"), "id", id.getAsString());
            if (b != null) {
                list.add(b);
            }
        }
        return list;
    }

    public static JsonArray commentsOf(JsonObject seed, String appId) {
        JsonObject all = seed.getAsJsonObject("comments");
        if (!all.has(appId)) {
            all.add(appId, new JsonArray());
        }
        return all.getAsJsonArray(appId);
    }

    public static JsonObject statistics(JsonArray comments) {
        JsonObject counts = new JsonObject();
        int[] n = new int[6];
        float sum = 0;
        for (JsonElement c : comments) {
            int score = c.getAsJsonObject().get("score").getAsInt();
            n[score]++;
            sum += score;
        }
        for (int i = 1; i <= 5; i++) {
            counts.addProperty(String.valueOf(i), n[i]);
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("average", comments.size() == 0 ? 0 : sum / comments.size());
        statistics.add("score", counts);
        return statistics;
    }

    /** A page of an app's comments, newest first, with the star counts and whether the user may still comment. */
    public JsonObject comments(JsonObject seed, StubServer server, String[] session, String appId, int offset, int limit) {
        JsonArray all = commentsOf(seed, appId);
        JsonArray newest = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("jid", c.get("jid"));
            row.add("score", c.get("score"));
            row.add("add_time", c.get("add_time"));
            // comments and replies travel URL-encoded (the app decodes them)
            row.addProperty("comment", encode(c.get("comment").getAsString()));
            row.addProperty("reply_info", encode(c.has("reply") ? c.get("reply").getAsString() : ""));
            JsonObject userInfo = new JsonObject();
            userInfo.add("name", c.get("name"));
            row.add("user_info", userInfo);
            newest.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.addProperty("iscomment", find(all, "jid", myInfo(server, session).get("user_id").getAsString()) != null ? 1 : 0);
        result.add("list_data", page(newest, offset, limit));
        result.add("statistics", statistics(all));
        return result;
    }

    // ---- gifts ----

    /** A school user's my_info by student number or user id. */
    public static JsonObject schoolUser(StubServer server, String domain, String key, String value) {
        for (JsonElement e : server.school(domain).getAsJsonArray("users")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("my_info");
            if (info.get(key).getAsString().equals(value)) {
                return info;
            }
        }
        return null;
    }

    /** A received or sent gift with the catalogue fields and the other user (su_info). */
    public static JsonObject gift(StubServer server, JsonObject seed, String[] session, JsonObject record, String other) {
        JsonObject v = find(seed.getAsJsonArray("gifts"), "gift_id", record.get("gift_id").getAsString()).deepCopy();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            v.add(e.getKey(), e.getValue());
        }
        JsonObject otherUser = schoolUser(server, session[0], "student_number", record.get(other).getAsString());
        JsonObject su = new JsonObject();
        su.add("user_id", otherUser.get("user_id"));
        su.add("name", otherUser.get("name"));
        su.add("student_number", otherUser.get("student_number"));
        v.add("su_info", su);
        v.remove(other);
        return v;
    }

    public static JsonArray gifts(StubServer server, JsonObject seed, String[] session, JsonArray records, String other) {
        JsonArray list = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            list.add(gift(server, seed, session, records.get(i).getAsJsonObject(), other));
        }
        return list;
    }

    /** Gives a gift: the price comes off the sender's score; the receiver gets it unread. */
    public JsonObject sendGift(StubServer server, JsonObject seed, String[] session, JsonObject user, Map<String, String> p) {
        JsonObject gift = find(seed.getAsJsonArray("gifts"), "gift_id", p.getOrDefault("gift_id", ""));
        if (gift == null) {
            return StubServer.reply(60033, "礼物不存在", null);
        }
        JsonObject receiver = schoolUser(server, session[0], "user_id", p.getOrDefault("recv_user_id", ""));
        if (receiver == null) {
            return StubServer.reply(60034, "接收人不存在", null);
        }
        if (receiver.get("student_number").getAsString().equals(session[1])) {
            return StubServer.reply(60035, "不能给自己送礼物", null);
        }
        int price = gift.get("price").getAsInt();
        if (user.get("score").getAsInt() < price) {
            return StubServer.reply(60036, "积分不足", null);
        }
        user.addProperty("score", user.get("score").getAsInt() - price);
        long now = System.currentTimeMillis() / 1000;
        String id = "r" + now + server.random.nextInt(1000);
        JsonObject sent = new JsonObject();
        sent.addProperty("recv_gift_id", id);
        sent.add("gift_id", gift.get("gift_id"));
        sent.addProperty("to", receiver.get("student_number").getAsString());
        sent.addProperty("send_words", p.getOrDefault("words", ""));
        sent.addProperty("prevail_price", price);
        sent.addProperty("readed", true);
        sent.addProperty("create_time", now);
        user.getAsJsonArray("sent").add(sent);
        JsonObject received = sent.deepCopy();
        received.remove("to");
        received.addProperty("from", session[1]);
        received.addProperty("readed", false);
        user(seed, new String[]{session[0], receiver.get("student_number").getAsString()}).getAsJsonArray("received").add(received);
        ((MainApi) server.apis[0]).push(server, session[0], java.util.List.of(receiver.get("user_id").getAsString()), "{\"msgType\":\"gift_notice\"}");
        return StubServer.ok(null);
    }
}
