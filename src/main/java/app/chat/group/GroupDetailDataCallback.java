/*
 * Fills the group detail screen from a successful group-tree response. It stores the members and
 * count on the activity and sets the title, the all-members footer and the decoded announcement.
 * It then rebuilds the member grid's cell maps, refreshes the adapter and rebuilds the list of
 * manager ids. Errors are left to ResponseErrorHandler, which also receives the loading view.
 */
package app.chat.group;

import android.text.TextUtils;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.chat.view.UserGroupDetailActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class GroupDetailDataCallback extends ResponseErrorHandler {
    private final UserGroupDetailActivity activity;

    public GroupDetailDataCallback(UserGroupDetailActivity activity, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(ApiRequest response) {
        DataObject<OrgTreeBean> dataObject = (DataObject<OrgTreeBean>) response.data;
        OrgTreeBean tree = dataObject.getData();

        activity.members = tree.getUser();

        // An empty member list switches the loading view to state 0 and returns at once, so the
        // title, grid and managerIds keep whatever they held before.
        if (activity.members.size() == 0) {
            activity.setLoadingViewState(0);
            return;
        }

        activity.memberCount = tree.getUserMemberCount();
        activity.setIphoneTitle(activity.getString(R.string.group_chat_with_count, activity.memberCount));

        activity.footerAllMembersText.setText(activity.getResources().getString(R.string.all_member) + "("
                + activity.memberCount + ")");

        if (!TextUtils.isEmpty(tree.getGroupAnnounce())) {
            String decode = tree.getGroupAnnounce();

            try {
                // The announcement arrives URL-encoded; if decoding fails, the raw text is shown
                // instead.
                decode = URLDecoder.decode(decode, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }

            activity.announceText.setText(decode);
        }

        activity.gridData.clear();
        // The grid holds at most 10 cells. With 25 members it gets 9 member cells plus a "see
        // more" cell, while exactly 10 members give 10 member cells and no "see more".
        int capacity = activity.memberCount > 10 ? 9 : activity.memberCount;

        for (int i = 0; i < capacity; i++) {
            OrgUserBean orgUserBean = activity.members.get(i);
            HashMap<String, Object> map = new HashMap<>();
            // Each cell map fills dataKeys by slot: 0 is the label, 1 the head data (a member or a
            // drawable id), 2 the click listener and 3 the manager flag.
            map.put(activity.dataKeys[0], orgUserBean.getName());
            map.put(activity.dataKeys[1], orgUserBean);
            map.put(activity.dataKeys[2], new GroupMemberClickListener(activity, orgUserBean));
            map.put(activity.dataKeys[3], orgUserBean.isGroupManager());
            activity.gridData.add(map);
        }
        if (activity.memberCount > 10) {
            // "see more" entry
            HashMap<String, Object> map = new HashMap<>();
            map.put(activity.dataKeys[0], activity.getString(R.string.chat_see_more));
            map.put(activity.dataKeys[1], R.drawable.icon_user_group_more);
            map.put(activity.dataKeys[2], activity.memberListClickListener);
            activity.gridData.add(map);
        }

        activity.adapter.notifyDataSetChanged();

        if (loadingView != null)
            loadingView.reset();

        // Collects the user ids of group managers only.
        activity.managerIds.clear();

        // Every member is scanned, not just those shown in the grid.
        for (OrgUserBean orgUserBean : activity.members) {
            if (orgUserBean.isGroupManager()) {
                activity.managerIds.add(orgUserBean.getUser_id());
            }
        }
    }
}
