/*
 * Shows the name of the group given by the "groupId" extra, read from the local group cache, and
 * finishes at once when that extra is missing. It listens for group-destroyed and user-removed
 * broadcasts and closes itself when they name this group.
 */
package com.prirarix.whistle.module.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;

import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.notice.util.AppLogger;

public class ChatGroupNameActivity extends SwipeBackActivity {

    public static final String TAG = ChatGroupNameActivity.class.getSimpleName();

    public String groupId;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_name);
        setIphoneTitle(R.string.title_group_name);
        groupId = getIntent().getStringExtra("groupId");
        // Returning here skips registering groupReceiver.
        if (groupId == null) {
            finish();
            return;
        }
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        TextView textView = (TextView) findViewById(R.id.tv_chat_group_name);
        // When the group is not cached, the text view keeps its layout default.
        if (group != null) {
            textView.setText(group.getGroupName());
        }
        LocalBroadcastUtils.registerActions(groupReceiver, "com.prirarix.whistle.action_emgroup_destroy", "com.prirarix.whistle.action_emgroup_user_removed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(groupReceiver);
    }

    public BroadcastReceiver groupReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String id = intent.getExtras().getString("groupId");
            String name = intent.getExtras().getString("groupName");
            if ("com.prirarix.whistle.action_emgroup_user_removed".equals(action) || "com.prirarix.whistle.action_emgroup_destroy".equals(action)) {
                // Only broadcasts for this screen's group close it.
                if (groupId.equals(id)) {
                    finish();
                    AppLogger.debug(TAG, "userGroupDetail finish");

                    // The toast is shown only when UserGroupDetailActivity is in front. Its text
                    // follows the action: a removal message for user-removed, otherwise a
                    // destroyed message.
                    if (application.currentActivity instanceof UserGroupDetailActivity) {
                        AppLogger.debug(TAG, "userGroupDetail show remove from group toast");
                        BottomToast toast = BottomToast.prepare("com.prirarix.whistle.action_emgroup_user_removed".equals(action) ? getString(R.string.remove_from, name) : getString(R.string.group_destroy, name), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        }
    };
}
