// Part of the backend stand-in (see StubServer).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's answers about the org tree, contacts and custom groups, from stubs/server/contacts.json
 * (per school: orgs, users' profiles, notice authorities, receiver filters, custom groups); the login
 * users' profiles are their my_info of data.json plus the entry of the same user_id here.
 */
public class ContactApi implements Api {

    private int nextGroupId = 100;

    @Override
    public JsonObject handle(StubServer server, String api, Map<String, String> p, String[] session) throws Exception {
        switch (api) {
            case "m=orginfo&a=getOrgInfo":
            case "m=orginfo&a=getUserInfo":
            case "m=orginfo&a=getUserInfoByStudentNum":
            case "m=orginfo&a=searchUsrOrOrgInfo":
            case "m=orginfo&a=getCustomGroupList":
            case "m=orginfo&a=delCustomGroupInfo":
            case "m=authority&a=setCustomAuthorityGroupInfo":
            case "m=authority&a=optCustomAuthorityGroupInfo":
            case "m=authority&a=getAuthCustomGroupInfoLimit":
            case "m=authority&a=getUsrAuthority":
            case "m=authority&a=getUsrAuthorityList":
            case "m=authority&a=getAuthorityOrgInfo":
            case "m=authority&a=searchAuthorityInfo":
            case "m=notice&a=getFilterStr":
                break;
            default:
                return null;
        }
        synchronized (this) {
            return new School(server, session).answer(api, p);
        }
    }

    /** One request against the logged-in user's school. */
    private class School {
        final StubServer server;
        final JsonObject seed;
        final JsonObject schoolData;
        final String me;
        final JsonObject account;

        School(StubServer server, String[] session) throws Exception {
            this.server = server;
            JsonObject schools = server.areaData("contacts").getAsJsonObject("schools");
            JsonObject found = schools.getAsJsonObject(session[0]);
            seed = found != null ? found : new JsonObject();
            schoolData = server.school(session[0]);
            account = server.user(session[0], session[1]);
            me = account.getAsJsonObject("my_info").get("user_id").getAsString();
        }

        JsonObject answer(String api, Map<String, String> p) {
            switch (api) {
                case "m=orginfo&a=getOrgInfo":
                    return orgInfo(p.getOrDefault("parent_id", "-1"), "1".equals(p.get("opt_type")));
                case "m=orginfo&a=getUserInfo":
                    return userInfo(p.getOrDefault("otheraid", ""));
                case "m=orginfo&a=getUserInfoByStudentNum":
                    return userInfoByNumber(p.getOrDefault("student_number", ""));
                case "m=orginfo&a=searchUsrOrOrgInfo":
                    return search(p.getOrDefault("search", ""), p.getOrDefault("range", "user"), number(p, "offset", 0),
                            number(p, "limit", 100));
                case "m=orginfo&a=getCustomGroupList":
                    return groupList();
                case "m=orginfo&a=delCustomGroupInfo":
                    return deleteGroup(p.getOrDefault("group_id", ""));
                case "m=authority&a=setCustomAuthorityGroupInfo":
                    return createGroup(p.getOrDefault("group_name", ""), p.get("group_num"));
                case "m=authority&a=optCustomAuthorityGroupInfo":
                    return changeGroup(p.getOrDefault("group_id", ""), p.get("group_name"), p.get("group_num"), p.get("type"));
                case "m=authority&a=getAuthCustomGroupInfoLimit":
                    return groupMembers(p.getOrDefault("group_id", ""), number(p, "offset", 0), number(p, "limit", 0));
                case "m=authority&a=getUsrAuthority":
                    return authorities();
                case "m=authority&a=getUsrAuthorityList":
                    return authorityOrgs(p.getOrDefault("authority_id", ""));
                case "m=authority&a=getAuthorityOrgInfo":
                    return orgInfo(p.getOrDefault("parent_id", ""), false);
                case "m=authority&a=searchAuthorityInfo":
                    return search(p.getOrDefault("search", ""), "user", number(p, "offset", 0), number(p, "limit", 100));
                default:
                    return filters();
            }
        }

        // ---- the org tree ----

        JsonArray list(String name) {
            JsonArray list = seed.getAsJsonArray(name);
            return list != null ? list : new JsonArray();
        }

        JsonObject org(String id) {
            for (JsonElement e : list("orgs")) {
                if (e.getAsJsonObject().get("organization_id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** The org as the app reads it (OrgInfoBean), with its path from the root. */
        JsonObject orgBean(JsonObject org) {
            JsonObject bean = new JsonObject();
            bean.add("organization_id", org.get("organization_id"));
            bean.add("name", org.get("name"));
            if (org.has("schema_name")) {
                bean.add("schema_name", org.get("schema_name"));
            }
            JsonArray path = new JsonArray();
            for (JsonObject o = org; o != null; o = org(o.get("parent_id").getAsString())) {
                JsonObject step = new JsonObject();
                step.add("organization_id", o.get("organization_id"));
                step.add("name", o.get("name"));
                path.add(step);
            }
            JsonArray fromRoot = new JsonArray();
            for (int i = path.size() - 1; i >= 0; i--) {
                fromRoot.add(path.get(i));
            }
            bean.add("orgPath", fromRoot);
            return bean;
        }

        List<JsonObject> children(String parentId) {
            List<JsonObject> children = new ArrayList<>();
            for (JsonElement e : list("orgs")) {
                if (e.getAsJsonObject().get("parent_id").getAsString().equals(parentId)) {
                    children.add(e.getAsJsonObject());
                }
            }
            return children;
        }

        List<JsonObject> usersIn(String orgId) {
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement e : list("users")) {
                if (strings(e.getAsJsonObject(), "org").contains(orgId)) {
                    users.add(e.getAsJsonObject());
                }
            }
            return users;
        }

        /** Whether anybody is in the org or below it ("hide blank nodes" leaves the others out). */
        boolean hasPeople(String orgId) {
            if (!usersIn(orgId).isEmpty()) {
                return true;
            }
            for (JsonObject child : children(orgId)) {
                if (hasPeople(child.get("organization_id").getAsString())) {
                    return true;
                }
            }
            return false;
        }

        /** parent "-1": the roots and the user's own orgs; otherwise the orgs and people right below it. */
        JsonObject orgInfo(String parentId, boolean hideBlank) {
            JsonObject tree = new JsonObject();
            JsonArray orgs = new JsonArray();
            JsonArray users = new JsonArray();
            if (!"-1".equals(parentId) && org(parentId) == null) {
                tree.addProperty("orgErrorMsg", "该部门不存在");
            } else {
                for (JsonObject child : children(parentId)) {
                    if (!hideBlank || hasPeople(child.get("organization_id").getAsString())) {
                        orgs.add(orgBean(child));
                    }
                }
                for (JsonObject user : usersIn(parentId)) {
                    users.add(listed(user));
                }
            }
            if ("-1".equals(parentId)) {
                tree.addProperty("org_title", seed.has("title") ? seed.get("title").getAsString() : "");
                tree.addProperty("auth_type", 0);
                JsonArray mine = new JsonArray();
                JsonObject myEntry = entry(me);
                for (String id : myEntry != null ? strings(myEntry, "org") : new ArrayList<String>()) {
                    if (org(id) != null) {
                        mine.add(orgBean(org(id)));
                    }
                }
                tree.add("my_org", mine);
            }
            tree.add("org", orgs);
            tree.add("user", users);
            tree.addProperty("orgCount", orgs.size());
            tree.addProperty("userCount", users.size());
            return StubServer.ok(tree);
        }

        // ---- people ----

        JsonObject entry(String userId) {
            for (JsonElement e : list("users")) {
                if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** A user's whole profile (UserBean): my_info of a login user, with the entry of contacts.json over it. */
        JsonObject profile(JsonObject entry) {
            JsonObject profile = new JsonObject();
            String userId = entry.get("user_id").getAsString();
            if (schoolData != null) {
                for (JsonElement e : schoolData.getAsJsonArray("users")) {
                    JsonObject info = e.getAsJsonObject().getAsJsonObject("my_info");
                    if (info.get("user_id").getAsString().equals(userId)) {
                        for (Map.Entry<String, JsonElement> field : info.entrySet()) {
                            profile.add(field.getKey(), field.getValue());
                        }
                    }
                }
            }
            profile.remove("skey");
            for (Map.Entry<String, JsonElement> field : entry.entrySet()) {
                switch (field.getKey()) {
                    case "org":
                    case "post":
                    case "hidden":
                        break;
                    default:
                        profile.add(field.getKey(), field.getValue());
                }
            }
            JsonArray titles = new JsonArray();
            JsonArray orgPath = new JsonArray();
            for (String orgId : strings(entry, "org")) {
                JsonObject org = org(orgId);
                if (org == null) {
                    continue;
                }
                JsonObject bean = orgBean(org);
                orgPath = bean.getAsJsonArray("orgPath");
                JsonArray names = new JsonArray();
                for (JsonElement step : orgPath) {
                    names.add(step.getAsJsonObject().get("name"));
                }
                JsonObject title = new JsonObject();
                title.add("org_name", names);
                title.add("post_name", entry.has("post") ? entry.get("post") : new JsonArray());
                titles.add(title);
                if (!profile.has("org_name")) {
                    profile.add("org_name", org.get("name"));
                }
            }
            profile.add("newTitle", titles);
            profile.add("orgPath", orgPath);
            return profile;
        }

        boolean hidden(JsonObject entry) {
            return entry.has("hidden") && entry.get("hidden").getAsBoolean() && !entry.get("user_id").getAsString().equals(me);
        }

        /** A user as rows of lists show them: a hidden profile without its numbers and email. */
        JsonObject listed(JsonObject entry) {
            JsonObject user = profile(entry);
            if (hidden(entry)) {
                for (String field : new String[]{"celphone", "celphone_two", "celphone_three", "phone_cornet",
                        "phone_cornet_two", "phone_cornet_three", "landline", "landline_cornet", "email"}) {
                    user.remove(field);
                }
            }
            return user;
        }

        JsonObject userInfo(String userId) {
            JsonObject entry = entry(userId);
            if (entry == null) {
                return StubServer.reply(92002, "用户不存在", null);
            }
            if (hidden(entry)) {
                return StubServer.reply(92001, "对方设置了隐私保护，您没有权限查看", null);
            }
            JsonObject result = new JsonObject();
            result.add("my_info", profile(entry));
            return StubServer.ok(result);
        }

        /** The user with that student number, as getUserInfo answers for the user's id. */
        JsonObject userInfoByNumber(String number) {
            for (JsonElement e : list("users")) {
                if (text(profile(e.getAsJsonObject()), "student_number").equals(number)) {
                    return userInfo(e.getAsJsonObject().get("user_id").getAsString());
                }
            }
            return StubServer.reply(92002, "用户不存在", null);
        }

        /** Users by name or student number (range "user") or by phone number (range "phone"), a page at a time. */
        JsonObject search(String keyword, String range, int offset, int limit) {
            String key = keyword.trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : list("users")) {
                JsonObject user = profile(e.getAsJsonObject());
                boolean match;
                if ("phone".equals(range)) {
                    match = false;
                    if (!hidden(e.getAsJsonObject())) {
                        for (String field : new String[]{"celphone", "celphone_two", "celphone_three", "phone_cornet",
                                "phone_cornet_two", "phone_cornet_three", "landline", "landline_cornet"}) {
                            match |= user.has(field) && user.get(field).getAsString().contains(key);
                        }
                    }
                } else {
                    match = text(user, "name").contains(key) || text(user, "student_number").equals(key);
                }
                if (!key.isEmpty() && match) {
                    found.add(listed(e.getAsJsonObject()));
                }
            }
            JsonObject tree = new JsonObject();
            JsonArray users = new JsonArray();
            for (int i = offset; i < found.size() && i < offset + limit; i++) {
                users.add(found.get(i));
            }
            tree.add("org", new JsonArray());
            tree.add("user", users);
            tree.addProperty("count", found.size());
            return StubServer.ok(tree);
        }

        // ---- custom groups: each user's own ----

        JsonObject group(String groupId) {
            for (JsonElement e : list("groups")) {
                JsonObject group = e.getAsJsonObject();
                if (group.get("group_id").getAsString().equals(groupId) && group.get("owner").getAsString().equals(me)) {
                    return group;
                }
            }
            return null;
        }

        JsonObject groupInfo(JsonObject group) {
            JsonObject info = new JsonObject();
            info.add("group_id", group.get("group_id"));
            info.add("group_name", group.get("group_name"));
            info.addProperty("org_count", group.getAsJsonArray("org").size());
            info.addProperty("user_count", group.getAsJsonArray("user").size());
            info.addProperty("adhoc_count", 0);
            info.addProperty("label_count", 0);
            return info;
        }

        JsonObject groupList() {
            JsonArray groups = new JsonArray();
            for (JsonElement e : list("groups")) {
                if (e.getAsJsonObject().get("owner").getAsString().equals(me)) {
                    groups.add(groupInfo(e.getAsJsonObject()));
                }
            }
            JsonObject result = new JsonObject();
            result.add("group_info", groups);
            return StubServer.ok(result);
        }

        /**
         * A name is needed, and it must differ from the names of the user's other groups. Names are kept
         * as the app sends them (a renamed one URL-encoded; the app decodes them for display).
         */
        String checkName(String name, String groupId) {
            if (name == null || name.trim().isEmpty()) {
                return "组名不能为空";
            }
            for (JsonElement e : list("groups")) {
                JsonObject other = e.getAsJsonObject();
                if (other.get("owner").getAsString().equals(me) && plain(other.get("group_name").getAsString()).equals(plain(name.trim()))
                        && !other.get("group_id").getAsString().equals(groupId)) {
                    return "已有同名的自定义组";
                }
            }
            return null;
        }

        /** The org and user ids of a selection ({"org":[{"org":id,..}],"user":[ids],..}) that exist. */
        List<Set<String>> members(String json) {
            Set<String> orgs = new LinkedHashSet<>();
            Set<String> users = new LinkedHashSet<>();
            if (json != null && !json.isEmpty()) {
                JsonObject selection = JsonParser.parseString(json).getAsJsonObject();
                if (selection.has("org")) {
                    for (JsonElement e : selection.getAsJsonArray("org")) {
                        String id = e.isJsonObject() ? e.getAsJsonObject().get("org").getAsString() : e.getAsString();
                        if (org(id) != null) {
                            orgs.add(id);
                        }
                    }
                }
                if (selection.has("user")) {
                    for (JsonElement e : selection.getAsJsonArray("user")) {
                        if (entry(e.getAsString()) != null) {
                            users.add(e.getAsString());
                        }
                    }
                }
            }
            List<Set<String>> members = new ArrayList<>();
            members.add(orgs);
            members.add(users);
            return members;
        }

        JsonObject createGroup(String name, String selection) {
            String refused = checkName(name, null);
            if (refused != null) {
                return StubServer.reply(100361, refused, null);
            }
            List<Set<String>> members = members(selection);
            if (members.get(0).isEmpty() && members.get(1).isEmpty()) {
                return StubServer.reply(100362, "请选择组成员", null);
            }
            JsonObject group = new JsonObject();
            group.addProperty("group_id", "g" + (nextGroupId++));
            group.addProperty("owner", me);
            group.addProperty("group_name", name.trim());
            group.add("org", StubServer.GSON.toJsonTree(members.get(0)));
            group.add("user", StubServer.GSON.toJsonTree(members.get(1)));
            if (!seed.has("groups")) {
                seed.add("groups", new JsonArray());
            }
            seed.getAsJsonArray("groups").add(group);
            return StubServer.ok(groupInfo(group));
        }

        /** type 1 removes members, 2 adds members, 3 renames. */
        JsonObject changeGroup(String groupId, String name, String selection, String type) {
            JsonObject group = group(groupId);
            if (group == null) {
                return StubServer.reply(100381, "自定义组不存在", null);
            }
            if ("3".equals(type)) {
                String refused = checkName(name, groupId);
                if (refused != null) {
                    return StubServer.reply(100361, refused, null);
                }
                group.addProperty("group_name", name.trim());
                return StubServer.ok(groupInfo(group));
            }
            List<Set<String>> change = members(selection);
            String[] kinds = {"org", "user"};
            for (int i = 0; i < kinds.length; i++) {
                Set<String> ids = new LinkedHashSet<>(strings(group, kinds[i]));
                if ("1".equals(type)) {
                    ids.removeAll(change.get(i));
                } else {
                    ids.addAll(change.get(i));
                }
                group.add(kinds[i], StubServer.GSON.toJsonTree(ids));
            }
            return StubServer.ok(groupInfo(group));
        }

        JsonObject deleteGroup(String groupId) {
            JsonObject group = group(groupId);
            if (group == null) {
                return StubServer.reply(100381, "自定义组不存在", null);
            }
            seed.getAsJsonArray("groups").remove(group);
            return StubServer.ok(new JsonObject());
        }

        /** The group's orgs, then its people, a page at a time, with the counts of each kind. */
        JsonObject groupMembers(String groupId, int offset, int limit) {
            JsonObject group = group(groupId);
            if (group == null) {
                return StubServer.reply(100381, "自定义组不存在", null);
            }
            List<String> orgIds = strings(group, "org");
            List<String> userIds = strings(group, "user");
            JsonArray orgs = new JsonArray();
            JsonArray users = new JsonArray();
            for (int i = offset; i < orgIds.size() + userIds.size() && i - offset < limit; i++) {
                if (i < orgIds.size()) {
                    orgs.add(orgBean(org(orgIds.get(i))));
                } else {
                    users.add(listed(entry(userIds.get(i - orgIds.size()))));
                }
            }
            JsonObject tree = new JsonObject();
            tree.add("org", orgs);
            tree.add("user", users);
            tree.add("adhoc", new JsonArray());
            tree.add("label", new JsonArray());
            tree.addProperty("orgCount", orgIds.size());
            tree.addProperty("userCount", userIds.size());
            tree.addProperty("adhocCount", 0);
            tree.addProperty("labelCount", 0);
            return StubServer.ok(tree);
        }

        // ---- notice authorities and receiver filters ----

        JsonObject myAuthority() {
            JsonObject all = seed.getAsJsonObject("authorities");
            return all != null && all.has(me) ? all.getAsJsonObject(me) : null;
        }

        /** The user's rights of data.json, with the default orgs and authorities of contacts.json. */
        JsonObject authorities() {
            JsonObject mine = myAuthority();
            JsonObject result = account.has("authority") ? account.getAsJsonObject("authority").deepCopy() : new JsonObject();
            JsonArray defaultOrgs = new JsonArray();
            JsonArray authorities = new JsonArray();
            if (mine != null) {
                for (String id : strings(mine, "defaultOrg")) {
                    defaultOrgs.add(orgBean(org(id)));
                }
                for (JsonElement e : mine.getAsJsonArray("authority")) {
                    JsonObject authority = e.getAsJsonObject().deepCopy();
                    authority.remove("orgs");
                    authorities.add(authority);
                }
            } else if (!result.has("flag")) {
                result.addProperty("flag", 0);
            }
            result.add("defaultOrg", defaultOrgs);
            result.add("authority", authorities);
            return StubServer.ok(result);
        }

        /** The orgs one of the user's authorities reaches. */
        JsonObject authorityOrgs(String authorityId) {
            JsonObject mine = myAuthority();
            if (mine != null) {
                for (JsonElement e : mine.getAsJsonArray("authority")) {
                    JsonObject authority = e.getAsJsonObject();
                    if (authority.get("authority_id").getAsString().equals(authorityId)) {
                        JsonArray orgs = new JsonArray();
                        for (String id : strings(authority, "orgs")) {
                            JsonObject bean = orgBean(org(id));
                            bean.addProperty("authority_id", authorityId);
                            orgs.add(bean);
                        }
                        JsonObject tree = new JsonObject();
                        tree.add("org", orgs);
                        tree.add("user", new JsonArray());
                        return StubServer.ok(tree);
                    }
                }
            }
            return StubServer.reply(100331, "没有该通知权限", null);
        }

        /** Filter fields with the values the school's users have in them. */
        JsonObject filters() {
            JsonArray filters = new JsonArray();
            for (JsonElement e : list("filters")) {
                String field = e.getAsJsonObject().get("field").getAsString();
                Set<String> values = new LinkedHashSet<>();
                for (JsonElement u : list("users")) {
                    if (u.getAsJsonObject().has(field)) {
                        values.add(u.getAsJsonObject().get(field).getAsString());
                    }
                }
                JsonArray items = new JsonArray();
                for (String value : values) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", value);
                    items.add(item);
                }
                JsonObject filter = e.getAsJsonObject().deepCopy();
                filter.add("value", items);
                filters.add(filter);
            }
            return StubServer.ok(filters);
        }
    }

    static List<String> strings(JsonObject object, String name) {
        List<String> strings = new ArrayList<>();
        if (object.has(name)) {
            for (JsonElement e : object.getAsJsonArray(name)) {
                strings.add(e.getAsString());
            }
        }
        return strings;
    }

    static String plain(String name) {
        try {
            return java.net.URLDecoder.decode(name, "UTF-8");
        } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
            return name;
        }
    }

    static String text(JsonObject object, String name) {
        return object.has(name) ? object.get(name).getAsString() : "";
    }

    static int number(Map<String, String> p, String name, int otherwise) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
