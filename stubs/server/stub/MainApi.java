// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backend's answers about the home page, the session, the profile and the settings. */
public class MainApi implements Api {
    /** the home page's requests whose data can change; homePageOptimiz reports them */
    public static final String[] HOME_APIS = {"m=collection&a=list", "m=orginfo&a=getGallery", "m=confInfo&a=tipsList",
            "m=app&a=collectCard", "m=orginfo&a=getSchoolPic", "m=user&a=userVersionOpt", "m=orginfo&a=getUserInfo",
            "m=authority&a=getUsrAuthority", "m=gift&a=getScore", "m=orginfo&a=reSendMsgInfo", "m=confInfo&a=getSchoolInfo"};
    /** "domain api" -> when (s) its data last changed; everything counts as changed at start */
    public final Map<String, Long> changed = new ConcurrentHashMap<>();
    public final long started = System.currentTimeMillis() / 1000;
    /** student number -> push client id the app registered (empty after logout) */
    public final Map<String, String> clientIds = new ConcurrentHashMap<>();
    /** student number -> the phone maker's push token the app registered (client_id_ex) */
    public final Map<String, String> pushIds = new ConcurrentHashMap<>();
    /** student number -> seconds of use the app reported */
    public final Map<String, Long> usedTime = new ConcurrentHashMap<>();
    /** school domain -> its config as homePageOptimiz last saw it */
    public final Map<String, String> configs = new ConcurrentHashMap<>();

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        JsonObject account = server.user(session[0], session[1]);
        switch (api) {
            case "m=optimization&a=homePageOptimiz":
                // the school's config (what getSchoolInfo answers) changed since it was last seen
                if (!server.school(session[0]).get("config").toString().equals(configs.put(session[0], server.school(session[0]).get("config").toString()))) {
                    markChanged(session[0], "m=confInfo&a=getSchoolInfo");
                }
                return homePageOptimiz(session[0], Long.parseLong(p.getOrDefault("operate_time", "0")));
            case "m=statistics&a=setFunInfo": {
                // the app's foreground report; the reply carries the session key the app keeps
                JsonObject data = new JsonObject();
                data.addProperty("skey", account.getAsJsonObject("my_info").get("skey").getAsString());
                return StubServer.ok(data);
            }
            case "m=statistics&a=setUsedTime": {
                // a list of {start_time, end_time} spans in seconds
                long seconds = 0;
                for (JsonElement span : com.google.gson.JsonParser.parseString(p.getOrDefault("used_time", "[]")).getAsJsonArray()) {
                    seconds += span.getAsJsonObject().get("end_time").getAsLong() - span.getAsJsonObject().get("start_time").getAsLong();
                }
                usedTime.merge(session[1], seconds, Long::sum);
                return StubServer.ok(new JsonObject());
            }
            case "m=user&a=userVersionOpt":
                return version(server, p.getOrDefault("app_version", "0"));
            case "m=orginfo&a=getUserInfo": {
                // my own profile, with my session key; anyone else's is looked up in the org tree
                // (ContactApi), which sends no session key
                if (!account.getAsJsonObject("my_info").get("user_id").getAsString().equals(p.getOrDefault("otheraid", ""))) {
                    return null;
                }
                JsonObject data = new JsonObject();
                data.add("my_info", account.getAsJsonObject("my_info"));
                return StubServer.ok(data);
            }
            case "m=user&a=setClientId":
                clientIds.put(session[1], p.getOrDefault("client_id", ""));
                pushIds.put(session[1], p.getOrDefault("client_id_ex", ""));
                return StubServer.ok(new com.google.gson.JsonPrimitive(""));
            default:
                return null;
        }
    }

    /** Which home-page data changed since operate_time (all of it the first time). */
    public JsonObject homePageOptimiz(String domain, long since) {
        JsonArray list = new JsonArray();
        for (String api : HOME_APIS) {
            if (changed.getOrDefault(domain + " " + api, started) >= since) {
                list.add(api);
            }
        }
        JsonObject data = new JsonObject();
        data.add("dataChangeApiList", list);
        data.add("downGradeApiList", new JsonArray());
        data.addProperty("operateTime", System.currentTimeMillis() / 1000);
        return StubServer.ok(data);
    }

    /**
     * Tells the devices of these users (user ids) that something was stored for them: the push
     * service (the push SDK stand-in) hands the payload to each client id the user's app gave.
     */
    public void push(StubServer server, String domain, java.util.List<String> userIds, String payload) {
        for (String userId : userIds) {
            JsonObject user = byUserId(server.school(domain), userId);
            if (user != null) {
                com.igexin.sdk.PushManager.push(clientIds.get(user.getAsJsonObject("my_info").get("student_number").getAsString()), payload);
            }
        }
    }

    /** Marks a home-page request's data as changed for a school (other parts call this). */
    public void markChanged(String domain, String api) {
        changed.put(domain + " " + api, System.currentTimeMillis() / 1000);
    }

    public static JsonObject byUserId(JsonObject school, String userId) {
        for (JsonElement e : school.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("my_info").get("user_id").getAsString().equals(userId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The release on offer against the app's version: an update when newer, forced below force_below. */
    public JsonObject version(StubServer server, String appVersion) {
        JsonObject release = server.data.getAsJsonObject("app_release");
        String latest = release.get("version").getAsString();
        JsonObject info = new JsonObject();
        info.addProperty("needUpdate", compare(latest, appVersion) > 0);
        info.addProperty("forceUpdate", compare(release.get("force_below").getAsString(), appVersion) > 0);
        info.addProperty("version", latest);
        info.addProperty("url", server.url() + "/whistlenew/download/" + release.get("file").getAsString());
        info.addProperty("md5", release.get("md5").getAsString());
        info.addProperty("msg", release.get("msg").getAsString());
        info.addProperty("file_size", release.get("file_size").getAsLong());
        return StubServer.ok(info);
    }

    /** Compares dotted versions number by number ("5.10.0" > "5.9.1"). */
    public static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int v = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }
}
