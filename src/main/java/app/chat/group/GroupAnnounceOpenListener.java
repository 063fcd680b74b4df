/*
 * Opens the group's announcement list from the group detail screen when the attached view is
 * clicked. The click goes through ContinuousClickListener. The new activity receives the group id
 * under "groupId" and an admin flag under "intent_is_group_admin".
 */
package app.chat.group;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.chat.view.GroupAnnounceListActivity;
import com.prirarix.whistle.module.chat.view.UserGroupDetailActivity;

import app.listener.ContinuousClickListener;

public class GroupAnnounceOpenListener extends ContinuousClickListener {
    public final UserGroupDetailActivity activity;

    public GroupAnnounceOpenListener(UserGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        Intent intent = new Intent(activity, GroupAnnounceListActivity.class);
        intent.putExtra("groupId", activity.groupId);
        // The admin flag is true when managerIds contains the current user's id.
        intent.putExtra("intent_is_group_admin", activity.managerIds.contains(activity.application
                .getCurrentUser().getUser_id()));
        activity.startActivity(intent);
    }
}
