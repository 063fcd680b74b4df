/*
 * Shows a group's announcements in a vertical RecyclerView whose adapter reads the shared
 * `announces` list. onCreate wires the list, the adapter, the loading-view listener and the item
 * click listener, then calls loadAnnounceList. That method reads the group id from the launching
 * intent, sends an async GET and, on success, refills `announces` in place and refreshes the
 * adapter. Admins, per an intent flag, get a right-hand button that opens the create screen; a
 * successful return triggers a reload. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, closes the screen when this group is destroyed or the user is removed
 * from it.
 */
package com.prirarix.whistle.module.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;

import app.util2.LocalBroadcastUtils;
import app.listener.ContinuousClickListener;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.GroupAnnounceListTypeToken;
import app.api.ResponseErrorHandler;
import app.chat.robot.AnnounceAdapter;
import app.chat.group.GroupAnnounceItemListener;
import app.chat.group.GroupAnnounceLoadingListener;
import app.notice.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 群公告列表
 */

public class GroupAnnounceListActivity extends SwipeBackActivity {
    /**
     * Assigned only in loadAnnounceList from the "groupId" extra, and read by the create button
     * and by groupReceiver.
     */
    public String groupId;
    public RecyclerView announceList;
    /**
     * The adapter keeps this exact list instance, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter showing stale data.
     */
    public List<GroupAnnounceBean> announces = new ArrayList<GroupAnnounceBean>();
    public AnnounceAdapter adapter;


    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        View rightView = generateTextRightView(R.string.core_announce_add);
        rightView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                Intent intent = new Intent(GroupAnnounceListActivity.this, CreateGroupAnnounceActivity.class);
                intent.putExtra("groupId", groupId);
                // Request code 451 must match the check in onActivityResult, or a newly created
                // announcement will not trigger a reload.
                startActivityForResult(intent, 451);
            }
        });
        // The extra defaults to false, so a launch without the admin flag hides the add button.
        rightView.setVisibility(getIntent().getBooleanExtra("intent_is_group_admin", false) ? View.VISIBLE : View.GONE);
        return rightView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the create screen reloads; a cancelled create leaves the
        // current list untouched.
        if (requestCode == 451
                && resultCode == RESULT_OK) {
            loadAnnounceList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announce_list_layout);
        setIphoneTitle(R.string.core_group_announce);
        announceList = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new AnnounceAdapter(this, announces);
        announceList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_divider_group_announce_list));
        announceList.addItemDecoration(decoration);
        announceList.setAdapter(adapter);
        setLoadingViewListener(new GroupAnnounceLoadingListener(this));
        adapter.itemClickListener = new GroupAnnounceItemListener(this);
        loadAnnounceList();
        // Registered after loadAnnounceList has set groupId, so the receiver always has an id to
        // compare against.
        LocalBroadcastUtils.registerActions(groupReceiver,
                "com.prirarix.whistle.action_emgroup_destroy",
                "com.prirarix.whistle.action_emgroup_user_removed");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastUtils.unregisterReceiver2(groupReceiver);
    }

    public BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //群聊被销毁或被移出群聊
            if ("com.prirarix.whistle.action_emgroup_destroy".equals(intent.getAction())
                    || "com.prirarix.whistle.action_emgroup_user_removed".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                String groupId = extras.getString("groupId");
                // Broadcasts for other groups are ignored; only a matching group id closes this
                // screen.
                if (GroupAnnounceListActivity.this.groupId
                        .equals(groupId)) {
                    finish();
                }
            }
        }
    };

    public final void loadAnnounceList() {
        // Re-read on every load, so reloads from onActivityResult or the loading listener use the
        // same id.
        groupId = getIntent().getStringExtra("groupId");
        setLoadingViewState(1);
        ApiClient apiClient = ApiClient.getInstance();
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
                    @Override
                    public void handleSuccess(ApiRequest response) {
                        DataObject object = (DataObject) response.data;
                        announces.clear();
                        // The response is deserialized with the type from
                        // GroupAnnounceListTypeToken, which is why the payload can be cast to a
                        // collection of GroupAnnounceBean.
                        announces.addAll((Collection<? extends GroupAnnounceBean>)object.getData());
                        adapter.notifyDataSetChanged();
                        announceList.scrollToPosition(0);
                        // An empty payload switches the loading view to its empty state (state 0)
                        // with a no-content message and image, and hides the retry button.
                        if (CommonUtils.isListNullOrEmpty((List<?>) object.getData())) {
                            setLoadingViewState(0);
                            actLoadingView.setEmptyWording(R.string.no_related_content);
                            actLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                            actLoadingView.setEmptyBtnVisible(false);
                        } else {
                            if (loadingView != null) {
                                loadingView.reset();
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("groupId", groupId);
                            // The broadcast carries the title of the first announcement in
                            // response order, so other screens can show the group's latest
                            // announcement.
                            bundle.putString("em_group_announce_title", CommonUtils.isListNullOrEmpty(announces) ? "" : announces.get(0).getTitle());
                            LocalBroadcastUtils.sendActionWithExtras("com.prirarix.action_receive_new_group_announce", bundle);
                        }
                    }
                };
        HashMap<String, String> params = new HashMap<>();
        params.put("group_id", groupId);
        Type type = new GroupAnnounceListTypeToken(apiClient).getType();
        // The type token tells the client how to parse the JSON, and handler receives the result
        // on success.
        AsyncExecutors.execute(new ApiRequest(400049, "m=announce&a=list", params, handler, type, HttpRequest.HttpMethod.GET));
    }

}
