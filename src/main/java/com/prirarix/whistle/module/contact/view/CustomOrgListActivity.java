/*
 * Lists the user's custom groups from the server and lets them start creating a new one.
 * loadGroups replaces groups with the server list, reverses it and rebuilds items with one map per
 * group. The adapter binds each map through the parallel itemKeys and itemIds arrays. The
 * title-bar icon and the empty-state button both run addOrgClickListener, which picks an unused
 * default name from groups before opening SelectUserActivity. Child screens report back by result
 * code: 10 and 12 reload the list, and 11 removes one group from both items and groups.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.notice.util.CommonUtils;
import app.listener.ContinuousClickListener;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.AnalyticsHelper;
import app.notice.ui.SubscriptionAdapter;
import app.contact.select.CustomOrgItemBinder;
import app.contact.select.GroupInfoClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *自定义的组列表
 */
public class CustomOrgListActivity extends SwipeBackActivity {

    public ListView listView;

    /**
     * Row data for the adapter; each map holds one group's values under the itemKeys names.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    public int[] itemLayout = {R.layout.item_list_fm};
    /**
     * Matched to itemIds by index: name fills tv_item_name, onItemClick and groupId both go to
     * ll_item, and head goes to iv_item_head.
     */
    public String[] itemKeys = {"name", "onItemClick", "groupId", "head"};
    public int[] itemIds = new int[]{R.id.tv_item_name, R.id.ll_item, R.id.ll_item, R.id.iv_item_head};
    public static final int defaultPosition = 0;

    public SubscriptionAdapter adapter = null;
    public View rightButton;
    /**
     * Raw list from the latest load response, reversed in place; it stays null until a response
     * arrives and is also the source for default group names.
     */
    public List<CustomOrgListBean.GroupInfo> groups;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        rightButton = IphoneTitleBar.createIconViewWithSize(this, WhistleIconFont.Icon.ico_first_page_more,
                16);

        rightButton.setPadding(CommonUtils.dpToPx(this, 16), 0, CommonUtils.dpToPx(this, 16), 0);
        RelativeLayout.LayoutParams rightBtnParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightButton.setLayoutParams(rightBtnParam);
        // Shares this listener with the empty-state button, so both paths build the default name
        // the same way.
        rightButton.setOnClickListener(addOrgClickListener);
        return rightButton;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode, so any child that reports these codes gets the
        // same handling.
        switch (resultCode) {
            case 10:
            case 12:
                // 12状态用于公告群列表
                loadGroups();
                break;
            case 11:
                // Code 11 needs data carrying a "groupId" extra.
                String groupId = data.getExtras().getString("groupId");

                //删除odd列表和点击事件map
                int targetPositin = -1;
                // Finds the first row whose groupId equals the returned id; if none matches,
                // targetPositin stays -1 and the list is left unchanged.
                for (int i = 0; i < items.size(); i++) {
                    Map<String, Object> itemMap = items.get(i);
                    if (itemMap.get(itemKeys[2]).equals(groupId)) {
                        targetPositin = i;
                        break;
                    }
                }
                if (targetPositin != -1) {
                    items.remove(targetPositin);
                    adapter.notifyDataSetChanged();
                    // Removing the last row switches the loading view to state 0, the same state
                    // loadGroups uses for an empty response.
                    if (items.size() == 0) {
                        setLoadingViewState(0);
                    }
                }

                //删除本地变量
                CustomOrgListBean.GroupInfo deleteInfo = null;
                // The group is also dropped from groups, so default-name generation no longer
                // counts the deleted name as taken. groups is null until a load has listed some.
                if (groups != null) for (CustomOrgListBean.GroupInfo info : groups) {
                    if (info.getGroup_id().equals(groupId)) {
                        deleteInfo = info;
                        break;
                    }
                }
                if (null != deleteInfo) {
                    groups.remove(deleteInfo);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        setIphoneTitle(R.string.custom_org);
        // Empty-state setup; its button reaches addOrgClickListener through onEmptyClick below.
        actLoadingView.setEmptyImage(R.drawable.icon_custom_org_empty);
        actLoadingView.setEmptyWording(R.string.custom_group_list_empty_hint);
        actLoadingView.setEmptyBtnText(R.string.add_now);
        listView = (ListView) findViewById(R.id.lv_list);

        // Both maps are keyed by the single row layout id, telling the adapter which keys and view
        // ids belong to that layout.
        Map<Integer, String[]> itemOnclicks = new HashMap<Integer, String[]>();
        itemOnclicks.put(itemLayout[0], itemKeys);

        Map<Integer, int[]> itemValues = new HashMap<Integer, int[]>();
        itemValues.put(itemLayout[0], itemIds);

        adapter = new SubscriptionAdapter(this, items, itemLayout,
                itemOnclicks, itemValues,
                ImageLoaderUtils.talkPicOptions);
        adapter.viewBinder = new CustomOrgItemBinder(this);
        listView.setAdapter(adapter);

        boolean networkConnected = true;
        WhistleLoadingView mv = getAnanLoadingView();
        // When offline at start, the loading view goes to state 4 and no request is sent; the
        // retry button calls loadGroups later.
        if (!WhistleUtils.isNetworkAvailable(this)) {
            mv.setState(4);
            networkConnected = false;
        }

        if (networkConnected)
            loadGroups();

        setLoadingViewListener(new WhistleLoadingView.ManageListener() {

            @Override
            public void onRetryClick(View view) {
                loadGroups();
            }

            @Override
            public void onEmptyClick(View view) {
                addOrgClickListener.onClick(view);
                // Event 038 counts taps on the empty-state button.
                AnalyticsHelper.onCountEventWithParams(CustomOrgListActivity.this, "038", AnalyticsHelper.domainParams());
            }
        });
    }

    public final void loadGroups() {
        // Sets state 1 before the request; on success the handler either shows state 0 for no
        // groups or dismisses the view and rebuilds items.
        setLoadingViewState(1);
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                DataObject dataObject = (DataObject) request.data;
                CustomOrgListBean bean = (CustomOrgListBean) dataObject.getData();
                // groups is replaced even by a null or empty result, so later default names rest
                // on this response alone.
                groups = bean.getGroup_info();
                // An empty response returns here before items is cleared.
                if (groups == null || groups.size() == 0) {
                    setLoadingViewState(0);
                    return;
                }
                dismissLoadingView();
                if (items.size() > 0) {
                    items.clear();
                }
                // Reverses groups in place before building rows, so rows and groups share the
                // reversed order; a server list A, B, C shows as C, B, A.
                Collections.reverse(groups);
                for (CustomOrgListBean.GroupInfo groupInfo :groups) {
                    Map<String, Object> itemMap = new HashMap<String, Object>();
                    itemMap.put(itemKeys[0], groupInfo.getGroup_name());
                    GroupInfoClickListener listener = new GroupInfoClickListener(CustomOrgListActivity.this, groupInfo);
                    itemMap.put(itemKeys[1], listener);
                    itemMap.put(itemKeys[2], groupInfo.getGroup_id());
                    // head stores the whole GroupInfo object rather than a single field.
                    itemMap.put(itemKeys[3], groupInfo);
                    items.add(itemMap);
                }
                adapter.notifyDataSetChanged();
            }
        };
        ApiClient.getInstance().getCustomGroupList(handler);
    }

    /**
     * 新建自定义组
     */
    public View.OnClickListener addOrgClickListener = new ContinuousClickListener(1000) {

        // Opens SelectUserActivity with JUMP_TO_SELECT_USER set to 2 and a proposed name, using
        // request code 1.
        @Override
        public void onContinuousClick(View v) {
            Intent intent = new Intent(CustomOrgListActivity.this, SelectUserActivity.class);
            intent.putExtra("JUMP_TO_SELECT_USER", 2);

            // 生成默认组的名称
            String groupName = "";
            // With no loaded groups the suffix is 1; an empty loaded list also ends at 1 through
            // the loop below.
            if (groups == null) {
                // 第一次加组、默认为数字1作为后缀
                groupName = CustomOrgListActivity.this.getString(R.string.default_custom_org_name) + "1";
            } else {
                // 拿列表list中的组名作比较
                int i = 1;
                List<String> nameList = new ArrayList<String>();
                for (CustomOrgListBean.GroupInfo groupInfo : groups) {
                    nameList.add(groupInfo.getGroup_name());
                }
                String defaultName = CustomOrgListActivity.this.getString(R.string.default_custom_org_name);
                // Picks the smallest positive suffix whose name is unused. If the default name
                // plus 1 and plus 3 exist, i=1 is taken and i=2 is free, so the result ends in 2.
                // The loop ends because the name list is finite.
                while (true) {
                    if (nameList.contains(defaultName + i)) {
                        i++;
                    } else {
                        groupName = defaultName + i;
                        break;
                    }
                }
            }
            intent.putExtra("defaultOrgName", groupName);
            CustomOrgListActivity.this.startActivityForResult(intent, 1);
            // Analytics event 037 is counted only for the title-bar button, not for the
            // empty-state button.
            if (v == rightButton) {
                AnalyticsHelper.onCountEventWithParams(CustomOrgListActivity.this,
                        "037", AnalyticsHelper.domainParams());
            }
        }
    };
}
