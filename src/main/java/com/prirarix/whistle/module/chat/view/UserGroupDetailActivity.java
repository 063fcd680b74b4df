/*
 * Shows a chat group's detail screen. It looks up the group in the Hyphenate SDK group manager
 * using the groupId extra and fills the name, mute switch and announcement views, then asks
 * ApiClient for up to 10 members to show in a grid backed by gridData. A local broadcast receiver
 * is registered in onCreate and unregistered in onDestroy. It closes the screen when the user is
 * removed or the group is destroyed, and it replaces the announcement text when a new one arrives.
 * The all-members footer opens UserGroupMemberListActivity with the group id, memberCount and, for
 * small groups, the members list itself.
 */
package com.prirarix.whistle.module.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.AnanSettingSwitch;
import com.prirarix.whistle.common.widget.WholeHeightGridView;

import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.notice.util.AppLogger;
import app.notice.ui.SubscriptionAdapter;
import app.chat.group.GroupAnnounceOpenListener;
import app.chat.group.GroupRejectToggleListener;
import app.chat.group.GroupDetailItemBinder;
import app.chat.group.GroupDetailDataCallback;
import app.api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserGroupDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    public AnanSettingSwitch muteSwitch;
    public TextView announceText;
    public View announcePanel;
    public TextView footerAllMembersText;
    public static final String TAG =
            UserGroupDetailActivity.class.getSimpleName();
    public String groupId;
    public EMGroup group;
    public IMSettingManager imSettingManager;

    public SubscriptionAdapter adapter;
    public List<OrgUserBean> members;
    /**
     * Read by memberListClickListener at click time, together with members, so both must hold the
     * loaded values before the footer is tapped.
     */
    public int memberCount;

    /**
     * The three arrays feed SubscriptionAdapter under the single layout id; dataKeys and viewIds
     * are kept in the same order, so each key lines up with the view at the same index and both
     * must keep equal length.
     */
    public int[] layoutIds = {R.layout.item_gridview_custom_org_detail};
    public String[] dataKeys = {"name", "head", "onclick", "adminFlag"};
    public int[] viewIds = {R.id.tv_item_gv_name, R.id.iv_item_gv_head, R.id.rl_item, R.id.admin_flag};
    public List<Map<String, Object>> gridData = new ArrayList<>();

    public List<String> managerIds = new ArrayList<>();

    /**
     * Reacts to the three actions registered in onCreate, and each branch acts only when the
     * broadcast's groupId equals the shown group's id, so events for other groups are ignored.
     */
    public BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            String argsGroupId = intent.getExtras().getString("groupId");
            String argsGroupName = intent.getExtras().getString("groupName");
            if (("com.prirarix.whistle.action_emgroup_user_removed".equals(action)
                    || "com.prirarix.whistle.action_emgroup_destroy".equals(action)) && group.getGroupId().
                    equals(argsGroupId)) {
                // The screen finishes in both removal cases, but the toast appears only when this
                // activity is the application's current one; if another screen is in front, this
                // one closes without a toast.
                finish();

                AppLogger.debug(TAG, "userGroupDetail finish");
                if (application.currentActivity instanceof UserGroupDetailActivity) {
                    AppLogger.debug(TAG, "userGroupDetail show remove from group toast");
                    // Removal uses remove_from and destruction uses group_destroy, both formatted
                    // with the group name carried by the broadcast.
                    BottomToast.makeText(("com.prirarix.whistle.action_emgroup_user_removed".equals(action)
                            ? getString(R.string.remove_from, argsGroupName)
                            : getString(R.string.group_destroy, argsGroupName)), 0).show();
                }
            } else if ("com.prirarix.action_receive_new_group_announce".equals(action)
                    && group.getGroupId().equals(argsGroupId)) {
                // The new announcement text comes straight from the broadcast extra, so the panel
                // updates without any reload.
                String announceContent = intent.getExtras().getString("em_group_announce_title");
                announceText.setText(announceContent);
            }
        }
    };

    @Override
    public View createLeftView() {
        return this.generateDefaultLeftView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chat_group_name:
                Intent i = new Intent(this, ChatGroupNameActivity.class);
                i.putExtra("groupId", group.getGroupId());
                this.startActivity(i);
                break;

            case R.id.act_user_group_detail_btn_chat:
                // When the screen was opened from a group chat, finishing returns to that chat
                // instead of starting another one on top of it.
                boolean fromChatGroup = getIntent().getBooleanExtra("KEY_from_chat_group", false);
                if (fromChatGroup) {
                    finish();
                } else {
                    WhistleUtils.startSingleChat(this, group.getGroupId());
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIphoneTitle(R.string.user_group);


        setContentView(R.layout.activity_user_group_detail);

        // Registered before the group lookup. onDestroy unregisters it even when onCreate finishes
        // early because the group is missing.
        LocalBroadcastUtils
                .registerActions(groupReceiver, "com.prirarix.whistle.action_emgroup_user_removed",
                        "com.prirarix.whistle.action_emgroup_destroy",
                        "com.prirarix.action_receive_new_group_announce");

        // Set before the lookup, so the caller gets RESULT_OK even when the screen closes at once
        // for a missing group.
        setResult(RESULT_OK);

        //获取群信息
        groupId = getIntent().getStringExtra("groupId");
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        // A null group means the local group manager has no record of this id, so a toast is shown
        // and the screen closes before any view is bound.
        if (group == null) {
            BottomToast.makeText(getString(R.string.network_data_get_failed), 0).show();
            finish();
            return;
        }

        //群组名称
        TextView groupNameText = (TextView) findViewById(R.id.tv_chat_group_name);
        groupNameText.setText(group.getGroupName());
        findViewById(R.id.ll_chat_group_name).setOnClickListener(this);

        WholeHeightGridView gridView = (WholeHeightGridView) findViewById(R.id.act_user_group_detail_gv);

        ((TextView) findViewById(R.id.setting_item_tv)).setText(getString(R.string.chat_mute_notification));

        // 初始化群成员列表
        footerAllMembersText = (TextView) findViewById(R.id.footer_user_group_detail_tv_all);
        findViewById(R.id.footer_user_group_detail_ll_all_member).setOnClickListener(memberListClickListener);

        // 群公告
        announcePanel = findViewById(R.id.announce_panel);
        announcePanel.setOnClickListener(new GroupAnnounceOpenListener(this));
        announceText = (TextView) findViewById(R.id.announce_text);

        imSettingManager = WhistleApplication.instance.imSettingManager;

        // 群消息免打扰开关
        muteSwitch = (AnanSettingSwitch) findViewById(R.id.setting_item_switch);
        final String groupId = group.getGroupId();
        // The switch starts from the stored per-group rejection setting, and
        // GroupRejectToggleListener handles changes.
        muteSwitch.setChecked(imSettingManager.isGroupRejected(groupId));
        muteSwitch.setOnCheckedChangeListener(new GroupRejectToggleListener(this));

        findViewById(R.id.act_user_group_detail_btn_chat).setOnClickListener(this);

        // Both maps are keyed by the single item layout so the adapter can find that layout's keys
        // and view ids.
        HashMap<Integer, String[]> layoutWithDataKeys = new HashMap<>();
        layoutWithDataKeys.put(layoutIds[0], dataKeys);

        HashMap<Integer, int[]> layoutWithViewIds = new HashMap<>();
        layoutWithViewIds.put(layoutIds[0], viewIds);

        adapter = new SubscriptionAdapter(this, gridData, layoutIds, layoutWithDataKeys, layoutWithViewIds, ImageLoaderUtils.headExifOptions);
        adapter.viewBinder = new GroupDetailItemBinder(this);
        gridView.setAdapter(adapter);

        //获取群成员
        loadGroupMembers();
        // Retry checks the network and shows a toast when it is off. Empty calls loadGroupMembers
        // directly, which does its own network check.
        setLoadingViewListener(new WhistleLoadingView.ManageListener() {

            @Override
            public void onRetryClick(View v) {
                if (!WhistleUtils.checkNetworkAndToast(UserGroupDetailActivity.this, true)) {
                    return;
                }

                loadGroupMembers();
            }

            @Override
            public void onEmptyClick(View v) {
                loadGroupMembers();
            }
        });
    }

    public View.OnClickListener memberListClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserGroupDetailActivity.this, UserGroupMemberListActivity.class);
            intent.putExtra("groupId", group.getGroupId());
            intent.putExtra("memberCount", memberCount);
            // The list travels in the intent only when memberCount is at most 10, matching the 10
            // requested in loadGroupMembers; for a larger group the list screen fetches all
            // members itself.
            if (memberCount <= 10) {
                intent.putExtra("USER_GROUP_MEMBERS", (ArrayList<OrgUserBean>) members);
            }
            UserGroupDetailActivity.this.startActivity(intent);
        }
    };



    /**
     * Offline, the loading view is set to state 4 and no request is made. Online, it moves to
     * state 1 and asks for up to 10 members, handing the callback this activity and
     * actLoadingView.
     */
    public final void loadGroupMembers() {
        WhistleLoadingView loadingView = getAnanLoadingView();
        boolean netWorkEnable = WhistleUtils.isNetworkAvailable(this);
        if (!netWorkEnable) {
            loadingView.setState(4);
        }

        if (!netWorkEnable) {
            return;
        }
        setLoadingViewState(1);
        ApiClient.getInstance().getGroupUserInfo(groupId, 10, new
                GroupDetailDataCallback(this, actLoadingView));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches this finished screen.
        LocalBroadcastUtils.unregisterReceiver2(groupReceiver);
        super.onDestroy();
    }
}
