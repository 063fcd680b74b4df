/*
 * Saves the reject-messages switch for the open group and announces the change. The manager's
 * rejectGroups set is updated and then written whole to LocalPrefs under "rejectGroup", so the
 * stored copy matches the set in memory. Other parts of the app learn of the change through local
 * broadcasts.
 */
package app.chat.group;

import android.widget.CompoundButton;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.prirarix.whistle.module.chat.view.UserGroupDetailActivity;

import app.database.LocalPrefs;
import app.util2.LocalBroadcastUtils;

public class GroupRejectToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final UserGroupDetailActivity activity;

    public GroupRejectToggleListener(UserGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Nothing happens when the switch already matches the saved state, so setting the checked
        // state to the saved value causes no write or broadcast.
        if (activity.imSettingManager.isGroupRejected(activity.group.getGroupId()) == isChecked) {
            return;
        }
        if (isChecked) {
            activity.imSettingManager.rejectGroups.add(activity.group.getGroupId());
            LocalPrefs.putStringSet("rejectGroup", activity.imSettingManager.rejectGroups);
        } else {
            activity.imSettingManager.rejectGroups.remove(activity.group.getGroupId());
            LocalPrefs.putStringSet("rejectGroup", activity.imSettingManager.rejectGroups);
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(activity.group.getGroupId());
        // The unread-changed broadcast is sent only for an existing conversation with unread
        // messages; the reject-changed broadcast below is sent on every real change.
        if (conversation != null && conversation.getUnreadMsgCount() != 0) {
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.converastion_unread_changed");
        }
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_group_reject_changed");
    }
}
