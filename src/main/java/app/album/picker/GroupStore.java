/*
 * Snapshot of the custom groups, read once in the constructor from the "group_list" pref, so an
 * existing instance never sees later changes to it. findGroupById scans that list in order.
 */
package app.album.picker;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.util.ArrayList;
import java.util.List;

import app.database.LocalPrefs;

/**
 * The current user's custom groups, as ApiClient.getCustomGroupList last stored them under
 * "group_list".
 */
public class GroupStore {
    public final List<CustomOrgListBean.GroupInfo> groupList = new ArrayList<>();

    public GroupStore(WhistleApplication app) {
        String json = LocalPrefs.getString2("group_list", null);
        if (!TextUtils.isEmpty(json)) {
            // The list type is captured with an anonymous TypeToken; a stored JSON null decodes to
            // null, and the next check then leaves the list empty.
            List<CustomOrgListBean.GroupInfo> stored = WhistleUtils.gson.fromJson(json,
                    new TypeToken<List<CustomOrgListBean.GroupInfo>>() {
                    }.getType());
            if (stored != null) {
                groupList.addAll(stored);
            }
        }
    }

    public CustomOrgListBean.GroupInfo findGroupById(String id) {
        for (CustomOrgListBean.GroupInfo group : groupList) {
            // TextUtils.equals treats two nulls as equal, so a null id matches the first group
            // with no id; with duplicate ids, the first group wins.
            if (TextUtils.equals(group.getId(), id)) {
                return group;
            }
        }
        return null;
    }
}
