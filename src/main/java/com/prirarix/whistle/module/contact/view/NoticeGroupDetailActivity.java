/*
 * Shows one custom group's details and members. initData parses the group from the
 * "notice_group_json" extra and finishes with a toast if that fails; only a parsed group lets
 * initened bind the views and adapter and lets initView start loadDetail. loadDetail rebuilds
 * items from the server as label, adhoc, organisation and user tiles, then adds an add tile and,
 * when members exist, a delete tile. Renaming through the name row sets changed, and finish then
 * returns result code 12, which CustomOrgListActivity handles as a reload.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.WholeHeightGridView;
import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.api.ResponseErrorHandler;
import app.api.ApiRequest;
import app.api.ApiClient;
import app.notice.util.CommonUtils;
import app.listener.ContinuousClickListener;
import app.widget.BottomToast;
import app.notice.util.AppLogger;
import app.notice.util.AnalyticsHelper;
import app.notice.ui.SubscriptionAdapter;
import app.contact.select.ShowDeleteMenuListener;
import app.contact.select.HeadViewBinder;
import app.contact.select.OpenSelectUserListener;
import app.contact.select.OpenNoticeGroupListListener;
import app.content.input.ContentInputLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *群详情
 */

public class NoticeGroupDetailActivity extends SwipeBackActivity {

    /**
     * Log tag used when the group JSON fails to parse.
     */
    public static final String TAG = NoticeGroupDetailActivity.class.getSimpleName();
    /**
     * Stays null when the extra is missing or can't be parsed; the click handlers and loadDetail
     * read it, so onCreate stops before wiring views in that case.
     */
    public CustomOrgListBean.GroupInfo group;
    public View moreButton ;
    public int[] itemLayout = {R.layout.item_gridview_custom_org_detail,};
    /**
     * Matched to itemIds by index: name fills tv_item_gv_name, head fills iv_item_gv_head and
     * onclick is attached to rl_item.
     */
    public String[] itemKeys = {"name", "head", "onclick"};
    public int[] itemIds = new int[]{R.id.tv_item_gv_name, R.id.iv_item_gv_head, R.id.rl_item};
    /**
     * Grid tiles, one map per tile; loadDetail clears and refills this list on every successful
     * response.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    public TextView groupNameView;
    public TextView allMemberCountView;
    public View allMemberRow;
    public WholeHeightGridView memberGrid;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        moreButton = IphoneTitleBar.createIconViewWithColor(this,
                WhistleIconFont.Icon.ico_menu_more_big,
                20,
                R.color.select_gray_to_theme);

        moreButton.setPadding(CommonUtils.dpToPx(this, 16), 0, CommonUtils.dpToPx(this, 16), 0);
        // Opens the popup that holds the delete-group entry.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOption();
            }
        });
        return moreButton;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_group_detail);
        setIphoneTitle(R.string.custom_org_detail_title);

        // initData may already have called finish; the null check keeps initened and initView from
        // reading a missing group.
        initData();
        if (null == group) {
            return;
        }
        // initened must run first, because initView can call loadDetail, whose handler uses the
        // adapter and the count views set up there.
        initened();
        initView();
    }



    private void initData() {
        Intent intent = getIntent();

        String noticeGroupJson = intent.getStringExtra("notice_group_json");
        if (!TextUtils.isEmpty(noticeGroupJson)) {
            // Any parse exception is logged with the raw JSON and leaves group null.
            try {
                CustomOrgListBean.GroupInfo bean = WhistleUtils.gson.fromJson(noticeGroupJson, CustomOrgListBean.GroupInfo.class);
                group = bean;
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error(TAG, "notice group json parser error : " + noticeGroupJson);
            }
        }

        if (null == group) {
            // This failure path finishes with changed still false, so no result code is set.
            BottomToast.showText(context,R.string.network_data_get_failed);
            finish();
        }
    }

    /**
     * Set only by GroupNameResultListener after a rename; member changes do not set it.
     */
    public boolean changed = false;

    @Override
    public void finish() {
        if(changed) {
            // Code 12 tells the list screen to reload; otherwise no result is set here.
            setResult(12);
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 10 with isMemberChanged true reloads; data must be non-null whenever code 10
        // arrives.
        if (resultCode == 10 && data.getExtras().getBoolean("isMemberChanged")) {
            loadDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void loadDetail(){
        setLoadingViewState(1);
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                DataObject dataObject = (DataObject)request.data;
                OrgTreeBean data = (OrgTreeBean)dataObject.getData();
                // Rebuilds tiles in a fixed order: labels, adhoc entries, organisations, users,
                // then the add tile and possibly the delete tile.
                items.clear();
                List<AuthLabelBean> labels = data.getLabel();
                if (labels != null && labels.size() != 0) {
                    for (AuthLabelBean labelBean : labels) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(itemKeys[0], labelBean.getName());
                        map.put(itemKeys[1], labelBean);
                        // Non-user tiles get a listener that does nothing, so tapping them has no
                        // effect.
                        map.put(itemKeys[2], emptyClickListener);
                        items.add(map);
                    }
                }
                List<AuthAdhocBean> adhoces = data.getAdhoc();
                if (adhoces != null && adhoces.size() != 0) {
                    for (AuthAdhocBean adhocBean : adhoces) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(itemKeys[0], adhocBean.getName());
                        map.put(itemKeys[1], adhocBean);
                        map.put(itemKeys[2], emptyClickListener);
                        items.add(map);
                    }
                }
                List<OrgInfoBean> orgs = data.getOrg();
                if (orgs != null && orgs.size() != 0) {
                    for (OrgInfoBean orgBean : orgs) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(itemKeys[0], orgBean.getName());
                        map.put(itemKeys[1], orgBean);
                        map.put(itemKeys[2], emptyClickListener);
                        items.add(map);
                    }
                }
                List<OrgUserBean> users = data.getUser();
                if (users != null && users.size() != 0) {
                    for (OrgUserBean orgUser : users) {
                        Map<String, Object> map = new HashMap<>();
                        map.put(itemKeys[0], orgUser.getName());
                        map.put(itemKeys[1], orgUser);
                        // User tiles open that user's detail screen through UserCardClickListener.
                        map.put(itemKeys[2], new UserCardClickListener(NoticeGroupDetailActivity.this, orgUser));
                        items.add(map);
                    }
                }
                Map<String, Object> addMap = new HashMap<String, Object>();
                addMap.put(itemKeys[0], NoticeGroupDetailActivity.this.getString(R.string.add));
                // Action tiles store a drawable resource id under head, where member tiles store
                // their bean.
                addMap.put(itemKeys[1], R.drawable.icon_custom_add);
                addMap.put(itemKeys[2], new OpenSelectUserListener(NoticeGroupDetailActivity.this));
                items.add(addMap);
                // Adds delete only when at least one member tile comes before the add tile; with
                // no members, items has size 1 and only the add tile shows.
                if (items.size() > 1) {
                    Map<String, Object> delMap = new HashMap<String, Object>();
                    delMap.put(itemKeys[0], NoticeGroupDetailActivity.this.getString(R.string.delete));
                    delMap.put(itemKeys[1], R.drawable.icon_custom_remove);
                    delMap.put(itemKeys[2], new OpenNoticeGroupListListener(NoticeGroupDetailActivity.this));
                    items.add(delMap);
                }
                // The total sums four counts from the response. For example, 2 orgs, 3 users, 0
                // adhoc and 1 label show 6. A total of 0 disables the all-member row.
                allMemberCountView.setText(getString(R.string.all_member_with_count,data.getOrgCount()+data.getUserCount()+data.getAdhocCount()+data.getLabelCount()));
                int totalMemberCount = data.getOrgCount()+data.getUserCount()+data.getAdhocCount()+data.getLabelCount();
                if(totalMemberCount == 0){
                    allMemberRow.setEnabled(false);
                }else {
                    allMemberRow.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
                dismissLoadingView();
            }
        };
        // Requests the group's info by id; tiles are built only in the success handler above.
        ApiClient.getInstance().getAuthCustomGroupInfo(group.getGroup_id(),0,18,handler);
    }

    /**
     * Receives the rename result. On RESULT_OK it copies the returned groupName into group and the
     * header and marks changed, so finish reports code 12. It always returns false.
     */
    public class GroupNameResultListener implements PreferenceManager.OnActivityResultListener {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == RESULT_OK) {
                String groupName = data.getExtras().getString("groupName");
                group.setGroup_name(groupName);
                groupNameView.setText(group.getGroup_name());
                changed = true;
            }
            return false;
        }
    }

    public View.OnClickListener actionClickListener = new ContinuousClickListener(1000) {
        @Override
        public void onContinuousClick(View v) {
            // Dispatches by view id among the name row, the all-member row and the notice button.
            int id = v.getId();

            if (id == R.id.ll_chat_group_name) {
                ContentInputLauncher launcher = new ContentInputLauncher(NoticeGroupDetailActivity.this);
                launcher.title = NoticeGroupDetailActivity.this.getString(R.string.custom_group_name);
                launcher.hintText = NoticeGroupDetailActivity.this.getString(R.string.custom_group_name_hint);
                launcher.actionName = NoticeGroupDetailActivity.this.getString(R.string.finish);
                launcher.groupId = group.getGroup_id();
                // The editor is set up with a 24-character limit, request code 1014 and
                // GroupNameResultListener as its result listener.
                launcher.maxTextLength = 24;
                launcher.content = groupNameView.getText().toString();
                launcher.requestCode = 1014;
                launcher.canCommitNull = 1;
                launcher.resultListener = new NoticeGroupDetailActivity.GroupNameResultListener();
                launcher.putIntentExtras();
                launcher.startForResult();
            } else if (id == R.id.notice_group_detail_ll_all_member) {
                openMemberList();
            } else if (id == R.id.act_notice_group_detail_btn_notice) {
                Intent intent = new Intent(NoticeGroupDetailActivity.this, NoticePublishActivity.class);
                // The publish screen is told the notice comes from a custom group and receives its
                // id and raw name; no result is expected.
                intent.putExtra("FROM_CUSTOM_ORG", true);
                intent.putExtra("groupId", group.getGroup_id());
                intent.putExtra("groupName", group.getRawGroup_name());
                startActivity(intent);
                AnalyticsHelper.onCountEventWithParams(NoticeGroupDetailActivity.this, "039",
                        AnalyticsHelper.domainParams());
            }
        }
    };

    private void openMemberList() {
        Intent intent = new Intent(NoticeGroupDetailActivity.this, NoticeGroupListActivity.class);
        intent.putExtra("notice_group_id",group.getGroup_id());
        // Opens the member list in mode 3002 with request code 1; a return with code 10 and
        // isMemberChanged reloads this screen.
        intent.putExtra("notice_group_is_del_mode", 3002);
        startActivityForResult(intent,1);
    }

    public SubscriptionAdapter adapter;
    private void initened() {
        groupNameView = (TextView) findViewById(R.id.tv_chat_group_name);
        groupNameView.setText(group.getGroup_name());

        allMemberCountView = (TextView) findViewById(R.id.notice_group_detail_tv_all);

        // Initial count from the passed-in group, shown before the server replies; loadDetail
        // overwrites it with the counts in the response.
        allMemberCountView.setText(getString(R.string.all_member_with_count,group.getOrg_count()+group.getUser_count()+group.getAdhoc_count()+group.getLabel_count()));

        memberGrid = (WholeHeightGridView) findViewById(R.id.act_user_group_detail_gv);

        allMemberRow = findViewById(R.id.notice_group_detail_ll_all_member);
        allMemberRow.setOnClickListener(actionClickListener);

        View groupInfoView = findViewById(R.id.ll_chat_group_name);
        groupInfoView.setOnClickListener(actionClickListener);

        findViewById(R.id.act_notice_group_detail_btn_notice).setOnClickListener(actionClickListener);

        Map<Integer, String[]> itemOnclicks = new HashMap<Integer, String[]>();
        itemOnclicks.put(itemLayout[0], itemKeys);

        Map<Integer, int[]> itemValues = new HashMap<Integer, int[]>();
        itemValues.put(itemLayout[0], itemIds);

        // Wires the grid to items through the single tile layout and the itemKeys-to-itemIds
        // mapping.
        adapter = new SubscriptionAdapter(this, items,
                itemLayout, itemOnclicks, itemValues,
                ImageLoaderUtils.headExifOptions);
        adapter.viewBinder = new HeadViewBinder(this);
        memberGrid.setAdapter(adapter);
    }

    private void initView() {
        boolean networkConnected = true;
        WhistleLoadingView mv = getAnanLoadingView();
        // When offline at start, the view goes to state 4 and no request is sent; retry first
        // rechecks the network through checkNetworkWithLoadingView, while the empty button reloads
        // directly.
        if (!WhistleUtils.isNetworkAvailable(this)) {
            mv.setState(4);
            networkConnected = false;
        }

        if (networkConnected)
            loadDetail();

        setLoadingViewListener(new WhistleLoadingView.ManageListener() {

            @Override
            public void onRetryClick(View view) {
                if (WhistleUtils.checkNetworkWithLoadingView(
                        NoticeGroupDetailActivity.this,
                        getAnanLoadingView())) {
                    loadDetail();
                }
            }

            @Override
            public void onEmptyClick(View view) {
                NoticeGroupDetailActivity.this.loadDetail();
            }
        });
    }


    /**
     * Opens the detail screen of the member user it was built with, passing 0 and false.
     */
    public class UserCardClickListener implements View.OnClickListener {
        public UserBean user;
        public Context context;

        public UserCardClickListener(Context context,UserBean user) {
            this.user = user;
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            WhistleUtils.openUserDetail(context, user, 0, false);
        }
    }

    /**
     * A handler that does nothing, shared by every non-user member tile.
     */
    public View.OnClickListener emptyClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
        }
    };

    private void showMoreOption() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_custom_group_more, null);// 创建一个PopuWidow对象
        // The popup wraps its content and is focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //  点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        View deleteView = contentView.findViewById(R.id.delete_group);
        // The delete entry's listener receives this activity and the popup.
        deleteView.setOnClickListener(new ShowDeleteMenuListener(this, popupWindow));
        // Anchored below the title container and shifted right by the container's width.
        popupWindow.showAsDropDown(titleContainer, titleContainer.getWidth(), 0);
    }

}
