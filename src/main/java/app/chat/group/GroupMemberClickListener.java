/*
 * Click listener attached to each member cell of the group detail grid; it opens the detail page
 * of the member it was built with, passing 0 and false through to WhistleUtils.openUserDetail.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.chat.view.UserGroupDetailActivity;

public class GroupMemberClickListener implements View.OnClickListener {
    private final UserGroupDetailActivity activity;
    private final OrgUserBean member;

    public GroupMemberClickListener(UserGroupDetailActivity activity, OrgUserBean member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick(View view) {
        WhistleUtils.openUserDetail(activity, member, 0, false);
    }
}
