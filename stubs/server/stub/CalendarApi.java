// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * The backend's answers about agendas and to-dos ("m=schedule"): each user's own list, seeded from
 * calendar.json and changed in memory. Times are epoch seconds, as the app sends and reads them.
 */
public class CalendarApi implements Api {
    public static final String[] TIME_FIELDS = {"start_time", "end_time", "repeat_end", "create_time", "finish_time", "custom_remind"};

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        if (!api.startsWith("m=schedule&")) {
            return null;
        }
        synchronized (this) {
            JsonObject data = server.areaData("calendar");
            JsonArray agendas = agendas(data, session[0] + "/" + session[1]);
            switch (api) {
                case "m=schedule&a=list":
                    return list(agendas, Long.parseLong(p.getOrDefault("start_time", "0")), Long.parseLong(p.getOrDefault("end_time", "0")));
                case "m=schedule&a=add": {
                    JsonObject agenda = info(p);
                    if (agenda == null) {
                        return StubServer.reply(2001, "日程内容不能为空", null);
                    }
                    int id = data.get("next_id").getAsInt();
                    data.addProperty("next_id", id + 1);
                    agenda.addProperty("id", id);
                    agenda.addProperty("create_time", System.currentTimeMillis() / 1000L);
                    agendas.add(agenda);
                    JsonObject result = new JsonObject();
                    result.addProperty("id", id);
                    return StubServer.ok(result);
                }
                case "m=schedule&a=update": {
                    int index = indexOf(agendas, p.get("id"));
                    JsonObject agenda = info(p);
                    if (index < 0) {
                        return StubServer.reply(2020, "日程不存在", null);
                    }
                    if (agenda == null) {
                        return StubServer.reply(2001, "日程内容不能为空", null);
                    }
                    JsonObject old = agendas.get(index).getAsJsonObject();
                    agenda.add("id", old.get("id"));
                    agenda.add("create_time", old.get("create_time"));
                    agendas.set(index, agenda);
                    return StubServer.ok(null);
                }
                case "m=schedule&a=select": {
                    int index = indexOf(agendas, p.get("id"));
                    return index < 0 ? StubServer.reply(2020, "日程不存在", null) : StubServer.ok(agendas.get(index));
                }
                case "m=schedule&a=delete": {
                    int index = indexOf(agendas, p.get("id"));
                    if (index < 0) {
                        return StubServer.reply(2020, "日程不存在", null);
                    }
                    agendas.remove(index);
                    return StubServer.ok(null);
                }
                default:
                    return null;
            }
        }
    }

    /** The user's agendas; seed times written as local date-times become epoch seconds the first time. */
    public static JsonArray agendas(JsonObject data, String user) throws Exception {
        JsonObject all = data.getAsJsonObject("agendas");
        if (!all.has(user)) {
            all.add(user, new JsonArray());
        }
        JsonArray agendas = all.getAsJsonArray(user);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonElement e : agendas) {
            JsonObject agenda = e.getAsJsonObject();
            for (String field : TIME_FIELDS) {
                if (agenda.has(field) && agenda.getAsJsonPrimitive(field).isString()) {
                    String text = agenda.get(field).getAsString();
                    agenda.addProperty(field, text.isEmpty() ? 0L : format.parse(text).getTime() / 1000L);
                }
            }
        }
        return agendas;
    }

    /** The agenda the app sent as JSON in schedule_info, without the title it needs: null. */
    public static JsonObject info(Map<String, String> p) {
        String json = p.get("schedule_info");
        if (json == null || json.isEmpty()) {
            return null;
        }
        JsonObject agenda = JsonParser.parseString(json).getAsJsonObject();
        // the occurrence's link to its series lives only in the app
        agenda.remove("raw");
        if (!agenda.has("title") || agenda.get("title").getAsString().trim().isEmpty()) {
            return null;
        }
        return agenda;
    }

    public static int indexOf(JsonArray agendas, String id) {
        for (int i = 0; i < agendas.size(); i++) {
            if (agendas.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public static long time(JsonObject agenda, String field) {
        return agenda.has(field) && !agenda.get(field).isJsonNull() ? agenda.get(field).getAsLong() : 0L;
    }

    public static int number(JsonObject agenda, String field) {
        return agenda.has(field) && !agenda.get(field).isJsonNull() ? agenda.get(field).getAsInt() : 0;
    }

    /**
     * The agendas of [start, end): single ones that touch it, series that run into it (the app
     * expands them), app-sourced ones and birthdays; to-dos that are open or were finished in it.
     */
    public static JsonObject list(JsonArray agendas, long start, long end) {
        JsonArray agenda = new JsonArray();
        JsonArray repeat = new JsonArray();
        JsonArray appList = new JsonArray();
        JsonArray birthday = new JsonArray();
        JsonArray todo = new JsonArray();
        JsonArray todoApp = new JsonArray();
        for (JsonElement e : agendas) {
            JsonObject item = e.getAsJsonObject();
            int type = item.has("type") ? item.get("type").getAsInt() : 1;
            long begin = time(item, "start_time");
            long finish = time(item, "end_time") == 0 ? begin : time(item, "end_time");
            if (number(item, "agenda_type") == 1) {
                long finishedAt = time(item, "finish_time");
                if (number(item, "state") != 1 || (finishedAt >= start && finishedAt < end)) {
                    (type == 2 ? todoApp : todo).add(item);
                }
            } else if (number(item, "repeats") > 0 && type != 2 && type != 3) {
                long repeatEnd = time(item, "repeat_end");
                if (begin < end && (repeatEnd == 0 || repeatEnd > start)) {
                    repeat.add(item);
                }
            } else if (begin < end && finish >= start) {
                (type == 2 ? appList : type == 3 ? birthday : agenda).add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("agenda", agenda);
        result.add("agenda_repeat", repeat);
        result.add("app_list", appList);
        result.add("todo", todo);
        result.add("todo_app", todoApp);
        result.add("birthday", birthday);
        return StubServer.ok(result);
    }
}
