/*
 * A lazily created, process-wide singleton. The picker screens change it through updateSelection
 * and query it through isSelected and getSelectedBean, and all three find a bean's slot with
 * indexOf. listsOf routes a bean to the list map of its receiver kind, and pathKey picks its entry
 * in selectedPaths; the two lists stay the same length, so one index addresses both. The restore
 * methods load draft state, and toSelectionJson, toReceiverJson and encodeFilterJson write the
 * selection out, all through the gson that knows the exclusion rules.
 */
package app.album.picker;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.SelectFilterBean;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The receivers picked while composing a notice, shared by the picker screens and the publish
 * screen.
 *
 * Each kind of receiver has a map from its select key to the instances picked for it; the same
 * receiver can be picked on several pages (a tree page, the search page, the recent list). For
 * every select key, selectedPaths holds the select paths of those instances in the same order, so
 * a selection survives a draft round trip even though the parent links are not stored.
 */
public class SelectionCache {

    /**
     * Assigned only inside getInstance, when it is still null; clearAll empties the maps but never
     * replaces the instance.
     */
    private static SelectionCache instance;

    /**
     * Select paths per receiver, parallel to the instance lists below.
     */
    public final Map<String, List<String>> selectedPaths = new LinkedHashMap<>();
    public final Map<String, List<OrgInfoBean>> orgInfoLists = new LinkedHashMap<>();
    public final Map<String, List<OrgUserBean>> orgUserLists = new LinkedHashMap<>();
    public final Map<String, List<AuthAdhocBean>> adhocLists = new LinkedHashMap<>();
    public final Map<String, List<AuthLabelBean>> labelLists = new LinkedHashMap<>();
    public final Map<String, List<CustomOrgListBean.GroupInfo>> groupLists = new LinkedHashMap<>();

    /**
     * Chosen filter items, keyed by the filter's field.
     */
    private final Map<String, List<SelectFilterBean.FilterItemBean>> filters = new LinkedHashMap<>();

    /**
     * Loaded tree pages, keyed by the page's path (see SelectUserFragment2.cacheKey) or by
     * authorityKey.
     */
    private final Map<String, OrgTreeBean> orgTrees = new HashMap<>();

    /**
     * Receivers picked per authority (OrgInfoBean/OrgUserBean/AuthAdhocBean/AuthLabelBean
     * setSelectedFrom).
     */
    private final Map<String, OrgInfoBean> orgInfos = new HashMap<>();
    private final Map<String, OrgUserBean> orgUsers = new HashMap<>();
    private final Map<String, AuthAdhocBean> adhocs = new HashMap<>();
    private final Map<String, AuthLabelBean> labels = new HashMap<>();

    /**
     * Custom group instances by group id; the picker shows these in place of fresh server copies.
     */
    private final Map<String, CustomOrgListBean.GroupInfo> checkedCustomGroups = new HashMap<>();

    /**
     * Leaves out the fields marked @Expose(serialize = false): parent links and per-authority
     * state.
     */
    private final Gson gson;

    private SelectionCache() {
        // The exclusion strategy is built here, so every read and write through this gson,
        // including those by getGson callers, drops the fields marked serialize = false.
        gson = new GsonBuilder().setExclusionStrategies(new SelectionExclusionStrategy(this)).create();
    }

    /**
     * synchronized makes the lazy creation happen only once, even when two threads call at the
     * same time.
     */
    public static synchronized SelectionCache getInstance() {
        if (instance == null) {
            instance = new SelectionCache();
        }
        return instance;
    }

    /**
     * Creates the singleton first if it does not exist yet.
     */
    public static Gson getGson() {
        return getInstance().gson;
    }

    /**
     * Key of the tree page loaded for an org under an authority.
     */
    public static String authorityKey(OrgInfoBean org, AuthorityBean authority) {
        // For example, org id 12 under authority id 3 gives "12_3".
        return org.getOrganization_id() + "_" + authority.getAuthority_id();
    }

    /**
     * Key of an org picked under an authority: the org with the authority's receiver label.
     */
    public static String labelKey(OrgInfoBean org, AuthorityBean authority) {
        // Uses the authority's receiver label rather than its id, so two authorities with the same
        // label give the same key; org 12 with label "L" gives "12_L".
        return org.getOrganization_id() + "_" + authority.getRecv_user_lable();
    }

    /**
     * These getters return the live maps, so a caller's put or remove changes the cache directly.
     */
    public Map<String, OrgTreeBean> getOrgTrees() {
        return orgTrees;
    }

    public Map<String, OrgInfoBean> getOrgInfos() {
        return orgInfos;
    }

    public Map<String, OrgUserBean> getOrgUsers() {
        return orgUsers;
    }

    public Map<String, AuthAdhocBean> getAdhocs() {
        return adhocs;
    }

    public Map<String, AuthLabelBean> getLabels() {
        return labels;
    }

    public Map<String, CustomOrgListBean.GroupInfo> getCheckedCustomGroups() {
        return checkedCustomGroups;
    }

    public Map<String, List<SelectFilterBean.FilterItemBean>> getFilters() {
        return filters;
    }

    /**
     * True when at least one receiver is picked; filters alone do not count.
     */
    public boolean hasSelected() {
        return !orgInfoLists.isEmpty() || !orgUserLists.isEmpty() || !adhocLists.isEmpty()
                || !labelLists.isEmpty() || !groupLists.isEmpty();
    }

    /**
     * True when this instance is stored, or when an instance of the same receiver was picked on
     * the same path.
     */
    public boolean isSelected(BaseBean bean) {
        return indexOf(bean) != -1;
    }

    /**
     * The stored instance standing for the given bean's row, or null. A stored instance read back
     * from a draft has no parent; it takes the parent of the row it is found for.
     */
    public BaseBean getSelectedBean(BaseBean bean) {
        // indexOf has already matched by instance or by path, and that index is valid for the
        // instance list because both lists grow and shrink together.
        int index = indexOf(bean);
        if (index == -1) {
            return null;
        }
        // listsOf cannot return null here, since indexOf returns -1 for bean kinds it does not
        // know.
        BaseBean selected = listsOf(bean).get(bean.getSelectKey()).get(index);
        // Only a missing parent is filled in; a stored instance that already has a parent keeps
        // it, even if the row's parent differs.
        if (selected.getSelectParent() == null) {
            selected.setSelectParent(bean.getSelectParent());
        }
        return selected;
    }

    /**
     * Stores or removes the bean at its current select path.
     */
    public void updateSelection(boolean selected, BaseBean bean) {
        // Beans of a kind that listsOf does not know are ignored without any signal.
        Map<String, List<BaseBean>> lists = listsOf(bean);
        if (lists == null) {
            return;
        }
        String key = bean.getSelectKey();
        String pathKey = pathKey(bean);
        // indexOf is computed before any change, so the same index later removes the matching
        // entry from both lists.
        int index = indexOf(bean);
        if (selected) {
            // Selecting a bean that is already stored, or another instance on the same path, does
            // nothing, so no instance or path is added twice under a key.
            if (index != -1) {
                return;
            }
            List<BaseBean> beans = lists.get(key);
            List<String> paths = selectedPaths.get(pathKey);
            // A new key starts a fresh pair of lists, which is put into both maps before the first
            // add.
            if (beans == null || paths == null) {
                beans = new ArrayList<>();
                paths = new ArrayList<>();
                lists.put(key, beans);
                selectedPaths.put(pathKey, paths);
            }
            // Bean and path are appended together, keeping position i of beans paired with
            // position i of paths; picking the same user on a tree page and then on the search
            // page leaves two beans and two paths under one key.
            beans.add(bean);
            paths.add(bean.getSelectPath());
        } else {
            if (index == -1) {
                return;
            }
            List<BaseBean> beans = lists.get(key);
            List<String> paths = selectedPaths.get(pathKey);
            // The int argument selects remove(int), so both lists drop an entry by position, not
            // by value.
            beans.remove(index);
            paths.remove(index);
            // An emptied key is dropped from both maps, which is what makes hasSelected and the
            // JSON builders skip it.
            if (beans.isEmpty()) {
                lists.remove(key);
                selectedPaths.remove(pathKey);
            }
        }
    }

    /**
     * Forgets every picked receiver, filter and loaded tree page.
     */
    public void clearAll() {
        // Loaded tree pages and the per-authority picks go too, so the next picker session starts
        // with nothing.
        selectedPaths.clear();
        orgInfoLists.clear();
        orgUserLists.clear();
        adhocLists.clear();
        labelLists.clear();
        groupLists.clear();
        filters.clear();
        orgTrees.clear();
        orgInfos.clear();
        orgUsers.clear();
        adhocs.clear();
        labels.clear();
        checkedCustomGroups.clear();
    }

    /**
     * Replaces the loaded tree pages rather than merging into them; a null input or a JSON null
     * leaves the map empty.
     */
    public void restoreOrgTree(String json) {
        Map<String, OrgTreeBean> trees = gson.fromJson(json, new TypeToken<Map<String, OrgTreeBean>>() {
        }.getType());
        orgTrees.clear();
        if (trees != null) {
            orgTrees.putAll(trees);
        }
    }

    /**
     * Same replace-not-merge rule for picked orgs. selectedPaths is not touched here, so indexOf
     * finds these beans only once the matching paths have been restored as well.
     */
    public void restoreSelectedOrgs(String json) {
        Map<String, List<OrgInfoBean>> orgs = gson.fromJson(json, new TypeToken<Map<String, List<OrgInfoBean>>>() {
        }.getType());
        orgInfoLists.clear();
        if (orgs != null) {
            orgInfoLists.putAll(orgs);
        }
    }

    /**
     * Same replace-not-merge rule for picked custom groups; their paths live in selectedPaths.
     */
    public void restoreCustomOrgs(String json) {
        Map<String, List<CustomOrgListBean.GroupInfo>> groups = gson.fromJson(json,
                new TypeToken<Map<String, List<CustomOrgListBean.GroupInfo>>>() {
                }.getType());
        groupLists.clear();
        if (groups != null) {
            groupLists.putAll(groups);
        }
    }

    /**
     * Same replace-not-merge rule for picked users; their paths live in selectedPaths.
     */
    public void restoreSelectedUsers(String json) {
        Map<String, List<OrgUserBean>> users = gson.fromJson(json, new TypeToken<Map<String, List<OrgUserBean>>>() {
        }.getType());
        orgUserLists.clear();
        if (users != null) {
            orgUserLists.putAll(users);
        }
    }

    /**
     * The picked receivers as ids, in the shape the authority API takes ("group_num",
     * "recv_auth_user_list"): {"org":[{"org","auth_id","auth"}],"adhoc":[],"label":[],"user":[]},
     * plus "custom" group ids when type is 110 (sending a notice; 111 builds a custom group, which
     * cannot hold custom groups).
     */
    public String toSelectionJson(int type) {
        // Only the first instance under each org key is sent; any others are the same receiver
        // picked on other pages.
        JsonArray orgs = new JsonArray();
        for (List<OrgInfoBean> beans : orgInfoLists.values()) {
            OrgInfoBean org = beans.get(0);
            JsonObject item = new JsonObject();
            item.addProperty("org", org.getOrganization_id());
            item.addProperty("auth_id", org.getAuthority_id());
            item.addProperty("auth", org.getRecv_user_lable());
            orgs.add(item);
        }
        JsonObject json = new JsonObject();
        json.add("org", orgs);
        json.add("adhoc", idsOf(adhocLists));
        json.add("label", idsOf(labelLists));
        json.add("user", idsOf(orgUserLists));
        if (type == 110) {
            json.add("custom", idsOf(groupLists));
        }
        return json.toString();
    }

    /**
     * The picked receivers as a ReceiverBean, one bean per receiver; kinds with nothing picked are
     * left out.
     */
    public String toReceiverJson() {
        ReceiverBean receiver = new ReceiverBean();
        // Each kind gives one bean per select key, through firstOf; a kind with nothing picked
        // never has its setter called.
        if (!orgInfoLists.isEmpty()) {
            receiver.setOrg(firstOf(orgInfoLists));
        }
        if (!orgUserLists.isEmpty()) {
            receiver.setUser(firstOf(orgUserLists));
        }
        if (!adhocLists.isEmpty()) {
            receiver.setAdhoc(firstOf(adhocLists));
        }
        if (!labelLists.isEmpty()) {
            receiver.setLabel(firstOf(labelLists));
        }
        if (!groupLists.isEmpty()) {
            receiver.setCustom(firstOf(groupLists));
        }
        // Written with the exclusion-aware gson, so fields marked serialize = false, such as
        // parent links, are left out.
        return gson.toJson(receiver);
    }

    /**
     * The chosen filters as {"field":["item name",…]}, URL-encoded; "" when no filter is chosen.
     */
    public String encodeFilterJson() {
        if (filters.isEmpty()) {
            return "";
        }
        // A LinkedHashMap keeps the filter fields in the order they were first chosen.
        Map<String, List<String>> names = new LinkedHashMap<>();
        for (Map.Entry<String, List<SelectFilterBean.FilterItemBean>> entry : filters.entrySet()) {
            List<String> itemNames = new ArrayList<>();
            for (SelectFilterBean.FilterItemBean item : entry.getValue()) {
                itemNames.add(item.getName());
            }
            names.put(entry.getKey(), itemNames);
        }
        // URLEncoder.encode(String) uses the platform default charset; {"grade":["A"]} becomes
        // %7B%22grade%22%3A%5B%22A%22%5D%7D.
        return URLEncoder.encode(gson.toJson(names));
    }

    /**
     * The position of the bean in its receiver's list: the same instance, else the instance
     * picked on the same path; -1 when not picked.
     */
    private int indexOf(BaseBean bean) {
        // Unknown bean kinds have no lists and count as not picked.
        Map<String, List<BaseBean>> lists = listsOf(bean);
        if (lists == null) {
            return -1;
        }
        List<BaseBean> beans = lists.get(bean.getSelectKey());
        List<String> paths = selectedPaths.get(pathKey(bean));
        if (beans == null || paths == null) {
            return -1;
        }
        // Instance identity is checked first, so a stored bean is found even if its path has
        // changed since it was picked.
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) == bean) {
                return i;
            }
        }
        // Path fallback: another instance of the same receiver, such as one read back from a
        // draft, matches when its current path equals a stored one. paths.indexOf compares with
        // equals, and its index lines up with beans because the two lists are parallel.
        return paths.indexOf(bean.getSelectPath());
    }

    /**
     * The receiver type is part of the key, so a user and a group with the same id stay apart.
     */
    private static String pathKey(BaseBean bean) {
        // For example, receiver type 2 and select key "u1" give "2_u1".
        return bean.getReceiverType() + "_" + bean.getSelectKey();
    }

    @SuppressWarnings("unchecked")
    private Map<String, List<BaseBean>> listsOf(BaseBean bean) {
        // The instanceof checks run in this order, so a class that extends more than one of these
        // types goes to the first kind listed.
        Map<String, ? extends List<? extends BaseBean>> lists = null;
        if (bean instanceof OrgInfoBean) {
            lists = orgInfoLists;
        } else if (bean instanceof OrgUserBean) {
            lists = orgUserLists;
        } else if (bean instanceof AuthAdhocBean) {
            lists = adhocLists;
        } else if (bean instanceof AuthLabelBean) {
            lists = labelLists;
        } else if (bean instanceof CustomOrgListBean.GroupInfo) {
            lists = groupLists;
        }
        // The unchecked cast lets updateSelection add any BaseBean; it holds because each bean
        // goes only to the map of its own kind.
        return (Map<String, List<BaseBean>>) lists;
    }

    /**
     * Takes element 0 of each list, one representative per select key, in map order; this relies
     * on no list being empty, which updateSelection keeps by removing emptied keys.
     */
    private static <T> List<T> firstOf(Map<String, List<T>> lists) {
        List<T> first = new ArrayList<>();
        for (List<T> beans : lists.values()) {
            first.add(beans.get(0));
        }
        return first;
    }

    /**
     * Same one-per-key rule as firstOf, collecting the id of each key's first bean into a JSON
     * array, in map order.
     */
    private static JsonArray idsOf(Map<String, ? extends List<? extends BaseBean>> lists) {
        JsonArray ids = new JsonArray();
        for (List<? extends BaseBean> beans : lists.values()) {
            ids.add(beans.get(0).getId());
        }
        return ids;
    }
}
