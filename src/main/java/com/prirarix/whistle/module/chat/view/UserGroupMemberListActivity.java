/*
 * Lists every member of a chat group in a refreshable list. loadMembers uses the member list
 * passed in the intent when there is one; otherwise it asks ApiClient for all members with no
 * practical limit. bindMembers turns each OrgUserBean into a row map that SubscriptionAdapter
 * reads through itemKeys and viewIds. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, closes the screen when the user is removed or the group is destroyed.
 */
package com.prirarix.whistle.module.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.notice.ui.SubscriptionAdapter;
import app.chat.group.GroupMemberItemBinder;
import app.chat.group.GroupMemberDataCallback;
import app.api.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成员列表Activity
 *
 */
public class UserGroupMemberListActivity extends SwipeBackActivity {

    public FanrRefreshListView listView;
    public String groupId;
    public List<Map<String, Object>> memberData;
    public SubscriptionAdapter adapter;
    public ArrayList<OrgUserBean> members;
    public int[] itemLayoutIds = {R.layout.item_list_double_line};
    /**
     * itemKeys and viewIds pair up by index, eight each. msgClick and showMsg both target the
     * message icon, and name and showTeacherFlag both target the name text.
     */
    public String[] itemKeys = {"name", "head", "userOrg", "itemClick", "msgClick", "showMsg", "showTeacherFlag",
            "showAdminFlag"};
    public int[] viewIds = {R.id.item_list_double_line_tv_name, R.id.item_list_double_line_civ_head, R.id
            .item_list_double_line_tv_desc, R.id.item_list_double_line_tv_item, R.id.item_list_double_line_iv_msg, R
            .id.item_list_double_line_iv_msg, R.id.item_list_double_line_tv_name, R.id
            .item_list_double_line_admin_flag};

    public BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            String argsGroupId = intent.getExtras().getString("groupId");
            String argsGroupName = intent.getExtras().getString("groupName");
            // Unlike the detail screen, this one finishes only when the broadcast carries a
            // non-null groupId equal to the intent's and this activity is the current one. If
            // another screen is in front, it stays open.
            if (("com.prirarix.whistle.action_emgroup_user_removed".equals(action)
                    || "com.prirarix.whistle.action_emgroup_destroy".equals(action)) && argsGroupId != null
                    && argsGroupId.equals(getIntent().getStringExtra("groupId"))
                    && application.currentActivity instanceof  UserGroupMemberListActivity) {
                finish();
                BottomToast.makeText(("com.prirarix.whistle.action_emgroup_user_removed".equals(action)
                        ? getString(R.string.remove_from, argsGroupName)
                        : getString(R.string.group_destroy, argsGroupName)), 0).show();

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_list_common_layout);

        LocalBroadcastUtils
                .registerActions(groupReceiver, "com.prirarix.whistle.action_emgroup_user_removed",
                        "com.prirarix.whistle.action_emgroup_destroy");

        listView = (FanrRefreshListView) findViewById(R.id.rlv_list);

        memberData = new ArrayList<>();
        HashMap<Integer, String[]> layoutWithItemKey = new HashMap<>();
        layoutWithItemKey.put(itemLayoutIds[0], itemKeys);

        HashMap<Integer, int[]> layoutWithViewIds = new HashMap<>();
        layoutWithViewIds.put(itemLayoutIds[0], viewIds);

        adapter = new SubscriptionAdapter(this, memberData, itemLayoutIds, layoutWithItemKey, layoutWithViewIds, ImageLoaderUtils
                .headExifOptions);
        adapter.viewBinder = new GroupMemberItemBinder(this);

        listView.setAdapter(adapter);

        // Offline, the loading view is set to state 4 and nothing loads until retry or empty is
        // tapped.
        WhistleLoadingView loadingView = getAnanLoadingView();
        boolean netWorkEnable = WhistleUtils.isNetworkAvailable(this);
        if (!netWorkEnable) {
            loadingView.setState(4);
        }

        if (netWorkEnable) {
            loadMembers();
        }

        setLoadingViewListener(new WhistleLoadingView.ManageListener() {

            @Override
            public void onRetryClick(View v) {
                if (!WhistleUtils.checkNetworkWithLoadingView(UserGroupMemberListActivity.this,
                        getAnanLoadingView())) {
                    return;
                }

                loadMembers();
            }

            @Override
            public void onEmptyClick(View v) {
                // Both retry and empty run the same network check against the loading view before
                // reloading.
                if (!WhistleUtils.checkNetworkWithLoadingView(UserGroupMemberListActivity.this,
                        getAnanLoadingView())) {
                    return;
                }

                loadMembers();
            }
        });
    }

    public final void loadMembers() {
        Intent intent = getIntent();
        // groupId is read here rather than in onCreate, so it is set before any request that uses
        // it.
        groupId = intent.getStringExtra("groupId");
        int memberCount = intent.getIntExtra("memberCount", 0);
        setIphoneTitle(getString(R.string.group_member_with_count, String.valueOf(memberCount)));
        members = (ArrayList<OrgUserBean>) intent.getSerializableExtra("USER_GROUP_MEMBERS");
        if (members == null) {
            setLoadingViewState(1);
            // Integer.MAX_VALUE as the count asks for every member, unlike the 10 the detail
            // screen requests; GroupMemberDataCallback receives this activity and actLoadingView.
            ApiClient.getInstance().getGroupUserInfo(groupId, Integer.MAX_VALUE, new
                    GroupMemberDataCallback(this, actLoadingView));
        } else {
            setIphoneTitle(getString(R.string.group_member_with_count, members.size()));
            bindMembers();
        }
    }

    /**
     * Appends one row per member to memberData without clearing it, so each call adds rows rather
     * than replacing them.
     */
    public final void bindMembers() {
        String currentUserId = application.getCurrentUser().getUser_id();

        for (OrgUserBean member : members) {
            Map<String, Object> data = new HashMap<>();

            data.put(itemKeys[0], member.getName());

            // The head key holds the whole OrgUserBean rather than an image address.
            data.put(itemKeys[1], member);

            // An empty title adds nothing, so org "Math" gives "Math". Title "Dean" gives "Math -
            // Dean".
            String postTitle = TextUtils.isEmpty(member.getTitle()) ? "" : new StringBuilder(" - ")
                    .append(member.getTitle()).toString();
            data.put(itemKeys[2], member.getOrg_name() + postTitle);

            // Each listener captures its own loop member, so a tap opens that member's detail, or
            // in the next listener starts a chat with them.
            data.put(itemKeys[3], new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WhistleUtils.openUserDetail(UserGroupMemberListActivity.this, member, 0, false);
                }
            });
            data.put(itemKeys[4], new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WhistleUtils.startChatWithUser(UserGroupMemberListActivity.this, member.getJid(), member.getName(),
                            member.getSex());
                }
            });
            // The message button is hidden on the current user's own row, since showMsg is false
            // when the ids match.
            data.put(itemKeys[5], !currentUserId.equals(member.getUser_id()));
            data.put(itemKeys[6], member.isTeacher());
            data.put(itemKeys[7], member.isGroupManager());

            memberData.add(data);
        }
        // Called once after the whole loop, so the list redraws a single time.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createLeftView() {
        return this.generateDefaultLeftView();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so broadcasts stop once the screen is gone.
        LocalBroadcastUtils.unregisterReceiver2(groupReceiver);
        super.onDestroy();
    }
}
