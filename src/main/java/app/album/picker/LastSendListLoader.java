/*
 * Rebuilds the list of recent send targets from a JSON array saved in local preferences, turning
 * each entry into the bean type its receiverType selects, and maps such beans back to their
 * identifiers. Every bean type handled is a BaseBean subtype, so one list holds them all. For
 * groups, the live copy in the application's notice cache is preferred over the saved snapshot.
 */
package app.album.picker;

import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.database.LocalPrefs;
import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastSendListLoader {
    public WhistleApplication application;

    public LastSendListLoader(WhistleApplication application) {
        this.application = application;
    }

    /**
     * Returns the identifier each bean type uses: user id, organization id, group id, or the
     * generic BaseBean id, and null for null or any other object. The specific types are tested
     * before BaseBean because they are BaseBean subtypes; moving that branch up would make every
     * bean return getId().
     */
    public String getEntityId(Object entity) {
        if(entity == null) {
            return null;
        }
        if(entity instanceof OrgUserBean) {
            return ((OrgUserBean) entity).getUser_id();
        } else if(entity instanceof OrgInfoBean) {
            return ((OrgInfoBean) entity).getOrganization_id();
        } else if(entity instanceof CustomOrgListBean.GroupInfo) {
            // 自定义群
            return ((CustomOrgListBean.GroupInfo) entity).getGroup_id();
        } else if(entity instanceof BaseBean) {
            return  ((BaseBean) entity).getId();
        }
        return null;
    }

    public List<BaseBean> loadLastSendList() {
        String sharedPreferences = LocalPrefs.getString2("last_send_line_list", null);
        // Nothing saved yields null, whereas a saved array with no usable entries yields an empty
        // list, so callers must handle both.
        if (TextUtils.isEmpty(sharedPreferences)) return null;

        List<BaseBean> resultList = new ArrayList<>();
        if (!TextUtils.isEmpty(sharedPreferences)) {
            try {
                JSONArray jSONArray = new JSONArray(sharedPreferences);

                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    // A missing receiverType counts as 0 and is read as a group; values outside 0
                    // to 4 match no case and the entry is skipped.
                    int optInt = CommonUtils.optInt(jSONObject, "receiverType", 0);
                    switch (optInt) {
                        case 0: {
                            CustomOrgListBean.GroupInfo groupInfo = WhistleUtils.gson.fromJson(jSONObject.toString(), CustomOrgListBean.GroupInfo.class);
                            // 群里已有，使用实时数据
                            CustomOrgListBean.GroupInfo dbGroupInfo = application.noticeCache.findGroupById(groupInfo.getId());
                            // If the cache lacks the group, the snapshot is kept only while
                            // group_list_update is false; once the group list has been refreshed,
                            // a group missing from the cache is dropped from the result.
                            if (dbGroupInfo != null) {
                                resultList.add(dbGroupInfo);
                            } else {
                                // 群列表未更新完成
                                if (!LocalPrefs.getBoolean("group_list_update", false))
                                    resultList.add(groupInfo);
                            }
                            break;
                        }
                        case 1: {
                            OrgInfoBean entry = WhistleUtils.gson.fromJson(jSONObject.toString(), OrgInfoBean.class);

                            resultList.add(entry);
                            break;
                        }
                        case 2: {
                            OrgUserBean debounce = WhistleUtils.gson.fromJson(jSONObject.toString(), OrgUserBean.class);

                            resultList.add(debounce);
                            break;
                        }
                        case 3: {
                            AuthAdhocBean create = WhistleUtils.gson.fromJson(jSONObject.toString(), AuthAdhocBean.class);

                            resultList.add(create);
                            break;
                        }
                        case 4: {
                            AuthLabelBean label = WhistleUtils.gson.fromJson(jSONObject.toString(), AuthLabelBean.class);

                            resultList.add(label);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception on any entry ends the loop, so entries parsed before it are still
                // returned and the rest are lost.
                e.printStackTrace();
            }
        }
        return resultList;
    }
}
