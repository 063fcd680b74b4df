/*
 * Handles a successful group-tree response for the full member list. It stores the members on the
 * activity, sets a title with the server's member count and asks the activity to bind them, then
 * resets the loading view.
 */
package app.chat.group;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.chat.view.UserGroupMemberListActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

import java.util.ArrayList;

public class GroupMemberDataCallback extends ResponseErrorHandler {
    private final UserGroupMemberListActivity activity;

    public GroupMemberDataCallback(UserGroupMemberListActivity activity, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(ApiRequest response) {
        DataObject<OrgTreeBean> dataObject = (DataObject<OrgTreeBean>) response.data;
        OrgTreeBean orgTreeBean = dataObject.getData();
        activity.members = (ArrayList<OrgUserBean>) orgTreeBean.getUser();
        // The empty state shows only when both the new list and the activity's already bound
        // memberData are empty; an empty response over existing rows still goes on to bindMembers.
        if (activity.members.size() == 0 && activity.memberData.size() == 0) {
            activity.setLoadingViewState(0);
            return;
        }
        activity.setIphoneTitle(activity.getString(R.string.group_member_with_count, orgTreeBean
                .getUserMemberCount()));
        activity.bindMembers();

        if (loadingView != null) {
            loadingView.reset();
        }
    }
}
