/*
 * Lets the user pick notice recipients: organizations, users, custom groups, adhoc and label
 * authorities, all held in a SelectionCache taken from the application in onCreate. jumpMode, read
 * from the intent, picks the title, whether a filter button appears, and what the OK button does:
 * a relay confirmation dialog, a create-custom-org request, an add-members request, or a plain
 * RESULT_OK finish. Drilling down pushes a fragment onto fragmentStack together with a breadcrumb
 * view, and the crumb, exit and back actions pop both in step before refreshing checked states. In
 * filter mode (4), onCreate snapshots every selection map into backup maps, so a confirmed close
 * can restore them through saveTask. Local broadcasts refresh the bottom summary, or close the
 * screen when the relayed notice is withdrawn.
 */
package com.prirarix.whistle.module.contact.view;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prirarix.baselib.widget.IphoneTitleBar;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.SelectedUserActivity;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.listener.ContinuousClickListener;
import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ResponseErrorHandler;
import app.album.picker.SelectionCache;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.contact.select.DismissDialogListener;
import app.contact.select.LoadGroupTask;
import app.contact.select.MemberChangeCallback;
import app.contact.select.NoticeGroupCreateCallback;
import app.contact.select.OrgSearchFragment;
import app.contact.select.SelectUserConfirmListener;
import app.contact.select.SelectUserFragment;
import app.contact.select.SelectUserFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectUserActivity extends IphoneTitleBarActivity implements View.OnClickListener {

    public static final int MODE_NONE = 0;

    /**
     * Shared selection store. After loadSelectionsFromSession the six selected* maps below are
     * references to this object's maps, so edits through either name change the same data.
     */
    public SelectionCache selector;
    public TextView selectionSummary;
    /**
     * Tapping this layout opens SelectedUserActivity. It is enabled only while selector reports a
     * selection.
     */
    public View selectedLayout;
    public View okButton;
    /**
     * The fragment whose list refreshSelectionViews redraws. addCrumb, crumb clicks and the exit
     * action set it.
     */
    public Fragment currentFragment;
    /**
     * Always index 0 of fragmentStack. popFragments is only called with toRemove of 1 or more, so
     * the root is never removed.
     */
    public SelectUserFragment rootFragment;
    public OrgSearchFragment searchFragment;

    /**
     * Hidden by initView and shown only by showNoticeAuthority.
     */
    public View crumbBar;
    public TextView exitView;
    public HorizontalScrollView crumbBarScroll;
    public LinearLayout crumbBarContent;
    /**
     * One entry per child of crumbBarContent, in the same order. The root fragment has no crumb,
     * so crumbViews.size() stays one less than fragmentStack.size() across addCrumb, crumb clicks
     * and exit.
     */
    public List<View> crumbViews;
    // 跳转模式：1 转发，2 添加自定义机构，3 向自定义机构添加成员，4 过滤
    public int jumpMode;

    /**
     * leftBackView is shown only while at least one crumb exists. closeButton stays visible beside
     * it.
     */
    public TextView leftBackView, closeButton;

    public String defaultOrgName; // 默认机构名称
    public String groupId; // 自定义机构ID
    public Dialog dialog;
    /**
     * Fragments stacked in the content container, bottom first. addCrumb pushes and popFragments
     * pops from the end.
     */
    public List<Fragment> fragmentStack = new ArrayList<Fragment>();
    /**
     * Any callbacks posted here are dropped in onDestroy.
     */
    public Handler handler = new Handler();
    /**
     * Set only in mode 1. The withdrawal broadcast finishes the screen only when its msg_id equals
     * this value.
     */
    public String relayMsgId;
    /**
     * The six maps below are not copies. loadSelectionsFromSession points them at selector's maps.
     */
    public Map<String ,List<String>> selectedOrgIds;//选中的机构ID合集，key为TreeName
    public Map<String ,List<OrgInfoBean>> selectedOrgs;//选中的机构合集，key为TreeName
    public Map<String ,List<OrgUserBean>> selectedUsers;//选中的用户合集，key为TreeName
    public Map<String , List<CustomOrgListBean.GroupInfo>> selectedCustomGroups; // 已选择的群组集合，key 为treeName
    public Map<String ,List<AuthAdhocBean>> selectedAdhocAuths; // 已选adhoc的合集，key为treeName
    public Map<String ,List<AuthLabelBean>> selectedAuthLabels; // 已选标签的集合，key 为treeName

    /**
     * The six backup maps are filled only in mode 4 on a fresh start, from onCreate. On a restored
     * start they stay null, and closeClickListener then skips its dialog.
     */
    public Map<String ,List<String>> backupOrgIds;//选中的机构ID备份，key为TreeName
    public Map<String ,List<OrgInfoBean>> backupOrgs;//选中的机构备份，key为TreeName
    public Map<String ,List<OrgUserBean>> backupUsers;//选中的用户备份，key为TreeName
    public Map<String , List<CustomOrgListBean.GroupInfo>> backupCustomGroups; //已选择的群组备份，key 为treeName
    public Map<String ,List<AuthAdhocBean>> backupAdhocAuths; //已选adhoc的备份，key为treeName
    public Map<String ,List<AuthLabelBean>> backupAuthLabels; //已选标签的备份，key 为treeName


    /**
     * Needs selector to be set already, because updateSelectionSummary reads it at the end, so
     * onCreate assigns selector first. Fragments are added, not replaced, so deeper levels are
     * stacked over the root in the same container.
     */
    public final void initView(){
        crumbBar = findViewById(R.id.act_select_user_crumb_bar);
        crumbBar.setVisibility(View.GONE);
        exitView = (TextView) findViewById(R.id.act_select_user_exit);
        exitView.setOnClickListener(exitClickListener);
        crumbBarScroll = (HorizontalScrollView) findViewById(R.id.crumb_bar_hsv);
        crumbBarContent = (LinearLayout) findViewById(R.id.crumb_bar_content);
        selectedLayout = findViewById(R.id.ll_act_select_user_selected);
        selectedLayout.setOnClickListener(this);
        selectionSummary = (TextView)findViewById(R.id.tv_act_select_user_desc);

        okButton = findViewById(R.id.btn_act_select_user_ok);
        okButton.setOnClickListener(new ContinuousClickListener(1000) {

            @Override
            public void onContinuousClick(View v) {
                // Mode 1 asks for confirmation before relaying, modes 2 and 3 send the selection
                // to the server, and any other mode simply returns RESULT_OK.
                switch (jumpMode) {
                case 1: // 转发
                    if (!selector.hasSelected()) {
                        BottomToast.instance.prepare(getString(R.string.plase_select_receiver), 0).show();

                    } else {
                        // The confirm listener and dismiss listener both take this activity. The
                        // dialog is kept in the dialog field so it can be dismissed later.
                        dialog = WhistleUtils.showTwoButtonDialog(SelectUserActivity.this, R.string.relay_dilaog_title,
                                R.string.relay_dilaog_msg, R.string.relay_dilaog_btn_text, R.string.cancel, false, new SelectUserConfirmListener(SelectUserActivity.this),
                                new DismissDialogListener(SelectUserActivity.this));
                        dialog.show();
                    }
                    break;
                case 2:
                    // Each size() counts tree-name keys in a map, not beans. groupLists is not
                    // part of this sum, so a selection made only of custom groups still shows the
                    // toast.
                    if(selector.orgInfoLists.size() + selector.orgUserLists.size() + selector.adhocLists.size() + selector.labelLists.size() == 0){
                        BottomToast.instance.prepare(getString(R.string.org_numbers_not_null), 0).show();
                    }else if (!WhistleUtils.isNetworkAvailable(SelectUserActivity.this)) {
                        BottomToast.instance.prepare(getString(R.string.network_Unavailable), 0).show();
                    } else {
                        // The selection is serialized before the loading view appears. Failures
                        // dismiss the loading view and show the add-custom-org error text set
                        // here.
                        String selections = selector.toSelectionJson(111);
                        setLoadingViewState(1);
                        // NoticeGroupCreateCallback receives actLoadingView from the base
                        // activity, so the loading state can be handled when the response arrives.
                        ResponseErrorHandler costom = new NoticeGroupCreateCallback(SelectUserActivity.this, actLoadingView);
                        costom.dismissOnFailure = true;
                        costom.setErrorMessageRes(R.string.add_custom_org_fail);
                        ApiClient.getInstance().setCustomAuthorityGroupInfo(defaultOrgName, selections, costom);
                    }
                    break;
                case 3:
                    if(selector.orgInfoLists.size() + selector.orgUserLists.size() + selector.adhocLists.size() + selector.labelLists.size() == 0){
                        BottomToast.instance.prepare(getString(R.string.org_numbers_not_null), 0).show();
                    } else{
                        // Same empty check and serialization as mode 2. The request targets
                        // groupId, which onCreate read from the intent.
                        String selections = selector.toSelectionJson(111);
                        setLoadingViewState(1);
                        ResponseErrorHandler memberChange = new MemberChangeCallback(SelectUserActivity.this, actLoadingView);
                        memberChange.dismissOnFailure = true;
                        memberChange.setErrorMessageRes(R.string.add_user_org_fail);
                        ApiClient.getInstance().optCustomAuthorityGroup(groupId, null, selections, 2, memberChange);
                    }
                    break;
                default:
                    if (!selector.hasSelected()) {
                        BottomToast.instance.prepare(getString(R.string.plase_select_receiver), 0).show();
                    } else {
                        application.getDeviceInfo();
                        // The result intent has no extras. The chosen recipients stay in selector.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                    break;
                }
            }
        });
        crumbViews = new ArrayList<View>();
        // On every layout pass the crumb bar scrolls to the content width, which keeps the newest
        // crumb at the right edge in view.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                crumbBarScroll.smoothScrollTo(crumbBarContent.getWidth(), 0);
            }
        };
        crumbBarContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        searchFragment = new OrgSearchFragment();
        // The search fragment is given its container view before the transaction adds it there.
        searchFragment.contentView = findViewById(R.id.act_select_user_search);

        rootFragment = new SelectUserFragment(); // 根节点fragment
        // These flags are set before the transaction commits. Modes 2 and 3 clear
        // isSelectUserMode, and relay mode turns on the recent-contacts list.
        if(jumpMode == 2 || jumpMode ==3){
            rootFragment.isSelectUserMode = false;
        }
        if(jumpMode == 1){
            rootFragment.showRecent = true;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.act_select_user_search, searchFragment);
        fragmentTransaction.add(R.id.act_select_user_content, rootFragment);
        fragmentTransaction.commit();
        // Seeds the stack so the root sits at index 0 and currentFragment starts at the root.
        fragmentStack.add(rootFragment);
        currentFragment = rootFragment;
        updateSelectionSummary();
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void addCrumb(String name, Fragment fragment) {
        // The fragment is pushed before its crumb is built, which keeps fragmentStack and
        // crumbViews in step.
        fragmentStack.add(fragment);
        // Names longer than 8 characters become their first 6 plus an ellipsis. For example,
        // "ABCDEFGHIJ" becomes "ABCDEF…". Names of 8 or fewer characters stay as they are, and
        // null or empty names become "".
        View crumb = CommonUtils.createBubbleView(TextUtils.isEmpty(name) ? "" : name.length() > 8 ? name.substring(0, 6) + "\u2026" : name);
         LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
         LinearLayout.LayoutParams.WRAP_CONTENT);
         params.setMargins(CommonUtils.dpToPx(this, 5.0F), 0, 0, 0);
         crumb.setLayoutParams(params);
        crumb.setOnClickListener(new CrumbClickListener(fragment));
        crumbBarContent.addView(crumb);

        // A clicked crumb disables itself, so the crumb that was last until now is re-enabled
        // before the new one is appended.
        if (crumbViews.size() > 0) {
            crumbViews.get(crumbViews.size() - 1).setEnabled(true);
        }
        crumbViews.add(crumb);
        // A crumb was just appended, so the back button is visible here.
        leftBackView.setVisibility(crumbViews.size() > 0 ? View.VISIBLE : View.GONE);
        // 0 gives the forward slide. In modes 2 and 3, a crumb named with the all_group string
        // sets -1, which applies no custom animation.
        int direction = 0;
        if (jumpMode == 2 || jumpMode == 3) {
            if (getResources().getString(R.string.all_group).equals(name)) {
                direction = -1;
            }
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (direction == 0) {
            fragmentTransaction.setCustomAnimations(R.anim.fm_right_in, R.anim.fm_left_out);
        } else if (direction == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.fm_left_in, R.anim.fm_right_out);
        }
        // Added on top rather than replaced, so the fragments beneath keep their state for when
        // crumbs pop back to them.
        fragmentTransaction.add(R.id.act_select_user_content, fragment).commit();
        currentFragment = fragment;
    }

    public void showNoticeAuthority() {
        exitView.setText(R.string.notice_authority);
        crumbBar.setVisibility(View.VISIBLE);
    }

    /**
     * 更新选中的项
     */
    public void updateSelectionSummary() {
        // These are key counts, as in the OK check. For example, orgs under 2 trees, labels under
        // 1 tree and users under 1 tree with one filter give "3<org>+1<person>+<filter>". With
        // only filters the text is the filter label alone, and with nothing selected it is empty.
        int organizationSize = selector.orgInfoLists.size() + selector.adhocLists.size() + selector.labelLists.size();
        String txt = "";
        if (organizationSize > 0) {
            txt += (organizationSize) + getString(R.string.core_select_org) + "+";
        }
        if (selector.groupLists.size() > 0) {
            txt += (selector.groupLists.size()) + getString(R.string.core_select_group) + "+";
        }
        if (selector.orgUserLists.size() > 0) {
            txt += (selector.orgUserLists.size()) + getString(R.string.core_select_person) + "+";
        }
        // Both controls follow hasSelected, whatever the summary text says.
        okButton.setEnabled(selector.hasSelected());
        selectedLayout.setEnabled(selector.hasSelected());
        if (!TextUtils.isEmpty(txt)) {
            // Drops the trailing "+" that every appended part adds.
            txt = txt.substring(0, txt.length() - 1);
        }
        if (!TextUtils.isEmpty(txt) && selector.getFilters().size() > 0) {
            txt += "+" + getString(R.string.core_select_filter);
        }else if(TextUtils.isEmpty(txt) && selector.getFilters().size() > 0){
            txt += getString(R.string.core_select_filter);
        }
        selectionSummary.setText(txt);
    }

    /**
     * 获取已经选中组织、群组、个人
     */
    public final void loadSelectionsFromSession() {
        // The selector fields are assigned directly, so later changes to selector's maps show
        // through these fields, and saveTask's clear and putAll write back into selector.
        selectedOrgIds = selector.selectedPaths;
        selectedOrgs = selector.orgInfoLists;
        selectedUsers = selector.orgUserLists;
        selectedCustomGroups = selector.groupLists;
        selectedAdhocAuths = selector.adhocLists;
        selectedAuthLabels = selector.labelLists;
    }

    /**
     * 刷新所有视图的选中状态，视图可能已经被回收了，但是适配器中数据还是存在的，需要对数据进行刷新
     */
    public final void refreshSelectionViews() {
        // 可见视图：
        // 1.SelectUserFragment 的列表适配器和 RecentContactsView
        // 2.SelectUserFragment2 的列表适配器
        // 3.OrgSearchFragment 的列表适配器

        if (currentFragment != null && currentFragment instanceof SelectUserFragment) {
            // Adapter data may be current while rows are recycled, so notifyDataSetChanged rebinds
            // every visible row. The recent-contacts strip needs its own check update.
            SelectUserFragment currentFragment2 = (SelectUserFragment) currentFragment;
            currentFragment2.adapter.notifyDataSetChanged();
            if( currentFragment2.recentContactsView != null){
                currentFragment2.recentContactsView.updateCheckedState();
            }
        }

        if (currentFragment != null && currentFragment instanceof SelectUserFragment2) {
            // The check-all box state is recomputed from the beans, not from the adapter.
            SelectUserFragment2 selectUserFragment2 = (SelectUserFragment2) currentFragment;
            if(selectUserFragment2.checkAllBox != null){
                // Orgs, adhocs and labels add to the group count, and users add to the user count.
                // A bean counts when it or its parent is selected.
                selectUserFragment2.selectedGroupCount = 0;
                selectUserFragment2.selectedUserCount = 0;
                if (selectUserFragment2.orgs != null && selectUserFragment2.orgs.size() > 0) {
                    for (final OrgInfoBean org : selectUserFragment2.orgs) {
                        if (org.isSelected() || org.isParentSelected()) {
                            selectUserFragment2.selectedGroupCount ++;
                        }
                    }
                }
                if (selectUserFragment2.users != null && selectUserFragment2.users.size() > 0) {
                    for (final OrgUserBean orgUser : selectUserFragment2.users) {
                        if (orgUser.isSelected() || orgUser.isParentSelected()) {
                            selectUserFragment2.selectedUserCount ++;
                        }
                    }
                }
                if (selectUserFragment2.adhocs != null && selectUserFragment2.adhocs.size() > 0) {
                    for (final AuthAdhocBean org : selectUserFragment2.adhocs) {
                        if (org.isSelected() || org.isParentSelected()) {
                            selectUserFragment2.selectedGroupCount ++;
                        }
                    }
                }
                if (selectUserFragment2.labels != null && selectUserFragment2.labels.size() > 0) {
                    for (final AuthLabelBean org : selectUserFragment2.labels) {
                        if (org.isSelected() || org.isParentSelected()) {
                            selectUserFragment2.selectedGroupCount ++;
                        }
                    }
                }
                // Check-all is ticked when the parent item is selected or parent-selected, or when
                // every item is counted. For example, 5 items with 3 groups and 2 users counted
                // tick it. With no items and nothing counted, 0 equals 0 and the box is also
                // ticked.
                boolean isCheckAll = false;
                if(selectUserFragment2.selectParent.isSelected() || selectUserFragment2.selectParent.isParentSelected()
                        || selectUserFragment2.items.size() == (selectUserFragment2.selectedGroupCount + selectUserFragment2.selectedUserCount)){
                    isCheckAll = true;
                }
                selectUserFragment2.checkAllBox.setChecked(isCheckAll);
            }
            selectUserFragment2.adapter.notifyDataSetChanged();
        }

        // The search list is refreshed only while the search fragment is showing and has an
        // adapter.
        if (searchFragment.visible && searchFragment.adapter != null) {
            searchFragment.adapter.notifyDataSetChanged();
        }
    }



    @Override
    public View createLeftView() {
        // The back button starts hidden, and addCrumb shows it. It goes through onBackPressed, so
        // search, crumb and close handling stay in one place.
        LinearLayout leftLayout = IphoneTitleBar.createHorizontalLayout(this);
        leftBackView = (TextView) IphoneTitleBar.createBackButton(this);
        leftBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectUserActivity.this.onBackPressed();
            }
        });
        leftBackView.setPadding(CommonUtils.dpToPx(this, 16.0F), 0, 0, 0);
        leftBackView.setVisibility(View.GONE);
        // Close runs closeClickListener, which may ask for confirmation before leaving.
        closeButton = (TextView) IphoneTitleBar.createTextButton(this, R.string.close, closeClickListener);
        closeButton.setTextColor(getResources().getColorStateList(R.color.title_bar_left_text_color_sel));
        closeButton.setPadding(CommonUtils.dpToPx(this, 16.0F), 0, 0, 0);
        leftLayout.addView(leftBackView);
        leftLayout.addView(closeButton);
        return leftLayout;
    }

    @Override
    public View createRightView() {
        // Only modes 1 and 4 get a filter button. It opens SelectFilterActivity with request code
        // 110, which onActivityResult answers by refreshing the summary.
        switch (jumpMode) {
        case 4:
        case 1:
            // 改为过滤
            View rightView = generateTextRightView(R.string.select_user_filter);
            rightView.setOnClickListener(new ContinuousClickListener() {

                @Override
                public void onContinuousClick(View v) {
                    Intent intent = new Intent(SelectUserActivity.this, SelectFilterActivity.class);
                    startActivityForResult(intent, 110);
                    AnalyticsHelper.onCountEventWithParams(SelectUserActivity.this,"036",AnalyticsHelper.domainParams());
                }
            });
            return rightView;
        default:
            return null;
        }

    }

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 初始化跳转模式
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the extra is missing, which leads to the default
            // branches. The mode is set before super.onCreate runs.
            jumpMode = bundle.getInt("JUMP_TO_SELECT_USER");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        setIphoneTitle(R.string.notice_add_the_range_of_notice);
        hideTitleDivider();
        setHideIMEWithoutEt(true);
        // Three local actions share one receiver. onDestroy unregisters it.
        LocalBroadcastUtils.registerActions(selectedUserReceiver, "com.prirarix.whistle.update_selected_user",
                "com.prirarix.whistle.update_selected_user_from_search",
                "com.prirarix.whistle.action_notice_is_canceled");
        // 根据跳转模式设置标题和参数
        final Bundle intentBundle = getIntent().getExtras();
        // Each mode sets its title and its own extra: msg_id for relay, defaultOrgName for
        // creating an org, groupId for adding members. Mode 4 keeps the generic title.
        if (intentBundle != null) {
            switch (jumpMode) {
            case 1: // 转发
                setIphoneTitle(R.string.relay);
                relayMsgId = intentBundle.getString("msg_id");
                break;
            case 2:
                defaultOrgName = intentBundle.getString("defaultOrgName");
                setIphoneTitle(R.string.add_custom_org);
                break;
            case 3:
                groupId = intentBundle.getString("groupId");
                setIphoneTitle(R.string.add_custom_org);
                break;
            }

        }
        selector = application.getDeviceInfo();

        // On recreation the four JSON strings saved by onSaveInstanceState go to LoadGroupTask.
        // This branch itself neither calls initView nor builds the mode-4 backups.
        if (savedInstanceState != null) {
            String treeJson = savedInstanceState.getString("ORG_TREE"); // 选中的tree
            String selectOrgJson = savedInstanceState.getString("SELECT_ORG_JSON"); // 选中的机构
            String selectCustomOrgJson = savedInstanceState.getString("SELECT_CUSTOM_ORG_JSON"); // 选中的自定义机构
            String selectUserJson = savedInstanceState.getString("SELECT_USER_JSON"); // 选中的人员

            LoadGroupTask loadTask = new LoadGroupTask(SelectUserActivity.this, treeJson, selectOrgJson, selectCustomOrgJson, selectUserJson);
            loadTask.execute();
            
        } else {
            // The map fields must point at selector before initView and before the backup loops
            // read them.
            loadSelectionsFromSession(); // 获取已经选中组织、群组、个人
            initView();

            if(jumpMode == 4){
                selector.getOrgTrees();

                // Each list is copied into a new list, so later adds and removes on the live lists
                // do not reach the backup. Lists that are null are skipped. The beans themselves
                // are shared, which is why their child counts are saved separately below.
                backupOrgIds = new HashMap<String, List<String>>();
                for (Map.Entry<String, List<String>> entry : selectedOrgIds.entrySet()) {
                    List<String> ids = entry.getValue();
                    if (ids == null) continue;
                    List<String> temp = new ArrayList<String>();
                    temp.addAll(ids);
                    backupOrgIds.put(entry.getKey(), temp);
                }

                backupCustomGroups = new HashMap<String, List<CustomOrgListBean.GroupInfo>>();
                for (Map.Entry<String, List<CustomOrgListBean.GroupInfo>> entry : selectedCustomGroups.entrySet()) {
                    List<CustomOrgListBean.GroupInfo> ids = entry.getValue();
                    if (ids == null) continue;
                    List<CustomOrgListBean.GroupInfo> temp = new ArrayList<CustomOrgListBean.GroupInfo>();
                    temp.addAll(ids);
                    backupCustomGroups.put(entry.getKey(), temp);
                }

                backupOrgs = new HashMap<String, List<OrgInfoBean>>();
                for (Map.Entry<String, List<OrgInfoBean>> entry : selectedOrgs.entrySet()) {
                    List<OrgInfoBean> ids = entry.getValue();
                    if (ids == null) continue;
                    List<OrgInfoBean> temp = new ArrayList<OrgInfoBean>();
                    temp.addAll(ids);
                    backupOrgs.put(entry.getKey(), temp);
                }

                backupAdhocAuths = new HashMap<String, List<AuthAdhocBean>>();
                for (Map.Entry<String, List<AuthAdhocBean>> entry : selectedAdhocAuths.entrySet()) {
                    List<AuthAdhocBean> ids = entry.getValue();
                    if (ids == null) continue;
                    List<AuthAdhocBean> temp = new ArrayList<AuthAdhocBean>();
                    temp.addAll(ids);
                    backupAdhocAuths.put(entry.getKey(), temp);
                }

                backupAuthLabels = new HashMap<String, List<AuthLabelBean>>();
                for (Map.Entry<String, List<AuthLabelBean>> entry : selectedAuthLabels.entrySet()) {
                    List<AuthLabelBean> ids = entry.getValue();
                    if (ids == null) continue;
                    List<AuthLabelBean> temp = new ArrayList<AuthLabelBean>();
                    temp.addAll(ids);
                    backupAuthLabels.put(entry.getKey(), temp);
                }

                backupUsers = new HashMap<String, List<OrgUserBean>>();
                for (Map.Entry<String, List<OrgUserBean>> entry : selectedUsers.entrySet()) {
                    List<OrgUserBean> userBeans = entry.getValue();
                    if (userBeans == null) continue;
                    List<OrgUserBean> temp = new ArrayList<OrgUserBean>();
                    temp.addAll(userBeans);
                    backupUsers.put(entry.getKey(), temp);
                }

                // Each backed-up group, org, adhoc and label bean stores its selected-child count.
                // saveTask's recoverySelectChildCount calls restore it. User beans get no such
                // call.
                if(backupCustomGroups.size() > 0){
                    Iterator<Map.Entry<String, List<CustomOrgListBean.GroupInfo>>> it = backupCustomGroups.entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<CustomOrgListBean.GroupInfo>> childEntry = it.next();
                        List<CustomOrgListBean.GroupInfo> childs = childEntry.getValue();
                        for (final CustomOrgListBean.GroupInfo gi : childs) {
                            gi.backupSelectChildCount();
                        }
                    }
                }

                if(backupOrgs.size() > 0){
                    Iterator<Map.Entry<String, List<OrgInfoBean>>> it = backupOrgs.entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<OrgInfoBean>> childEntry = it.next();
                        List<OrgInfoBean> childs = childEntry.getValue();
                        for (final OrgInfoBean gi : childs) {
                            gi.backupSelectChildCount();
                        }
                    }
                }

                if(backupAdhocAuths.size() > 0){
                    Iterator<Map.Entry<String, List<AuthAdhocBean>>> it = backupAdhocAuths.entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<AuthAdhocBean>> childEntry = it.next();
                        List<AuthAdhocBean> childs = childEntry.getValue();
                        for (final AuthAdhocBean gi : childs) {
                            gi.backupSelectChildCount();
                        }
                    }
                }

                if(backupAuthLabels.size() > 0){
                    Iterator<Map.Entry<String, List<AuthLabelBean>>> it = backupAuthLabels.entrySet()
                            .iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, List<AuthLabelBean>> childEntry = it.next();
                        List<AuthLabelBean> childs = childEntry.getValue();
                        for (final AuthLabelBean authLabelBean : childs) {
                            authLabelBean.backupSelectChildCount();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Request code 1 comes back to onActivityResult, which refreshes the checked states and
        // the summary after the user edits the selection there.
        switch (v.getId()) {
        case R.id.ll_act_select_user_selected: // 概要信息
            Intent selectedIntent = new Intent(SelectUserActivity.this, SelectedUserActivity.class);
            selectedIntent.putExtra("JUMP_TO_SELECT_USER", jumpMode);
            startActivityForResult(selectedIntent, 1);
            break;
        }
    }

    /**
     * 返回、关闭事件
     */
   public View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonUtils.hideSoftKeyboard(SelectUserActivity.this);
            // Outside filter mode, nothing selected means nothing to lose, so the cache is cleared
            // and the screen closes with RESULT_CANCELED and no dialog.
            if (jumpMode != 4  && !selector.hasSelected()) {
                // 不是过滤，并且没有选择
                selector.clearAll();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            //只有当取消有意义，才提示取消意图dailog
            boolean dialogHint = true;
            // In filter mode the dialog is skipped when there are no backups, when nothing is
            // selected and the org-id backup is empty, or when all six maps have equal key counts
            // and the five bean maps show no differences. selectedOrgIds is compared only by key
            // count.
            if(jumpMode == 4){
                if(selector == null || backupOrgIds == null){
                    dialogHint = false;
                }

                else if(!selector.hasSelected() && backupOrgIds.size() == 0){
                    dialogHint = false;
                }

                else if(selectedOrgIds.size() == backupOrgIds.size() && selectedOrgs.size() == backupOrgs.size() && selectedAdhocAuths.size() == backupAdhocAuths.size()
                        && selectedAuthLabels.size() == backupAuthLabels.size()
                        && selectedUsers.size() == backupUsers.size() && selectedCustomGroups.size() == backupCustomGroups.size()){
                    //键值相同还不行，还得有差别的
                    if(!hasDifferences(selectedOrgs, backupOrgs)
                            && !hasDifferences(selectedAdhocAuths, backupAdhocAuths)
                            && !hasDifferences(selectedAuthLabels, backupAuthLabels)
                            && !hasDifferences(selectedUsers, backupUsers)
                            && !hasDifferences(selectedCustomGroups, backupCustomGroups)){
                        dialogHint = false;
                    }
                }
            }

            // The confirm button restores the backups in filter mode. In other modes it clears the
            // cache and leaves, setting RESULT_CANCELED except in modes 2 and 3. The other button
            // only dismisses the dialog.
            if(dialogHint){			
                dialog = WhistleUtils.createTwoButtonDialogRes(SelectUserActivity.this, 
                        R.string.hint,
                        R.string.select_user_dialog_hint, R.string.ok, R.string.core_notice_select_receiver_abort,
                        false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        
                        if(jumpMode == 4){
                            // saveTask is a single AsyncTask instance, and an AsyncTask can be
                            // executed only once. This is fine here because the task ends by
                            // finishing the activity.
                            saveTask.execute();
                        }else{
                            selector.clearAll();

                            if(jumpMode!=2&&jumpMode!=3){
                                setResult(RESULT_CANCELED);
                            }

                            finish();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, 2);

                dialog.show();
            }else{
                // Nothing would change, so the screen closes without setting a result.
                finish();
            }
        }
    };

    public AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {

        @Override
        protected Void doInBackground(Void... params) {
            // An empty org-id backup means there were no org-id entries before the screen opened,
            // so the whole cache is emptied.
            if(backupOrgIds.isEmpty()){
                selector.clearAll();
            }else{
                //还原所有holder到原始状态
                selectedOrgIds.clear();
                selectedOrgIds.putAll(backupOrgIds);

                selectedUsers.clear();
                selectedUsers.putAll(backupUsers);

                selectedCustomGroups.clear();
                selectedCustomGroups.putAll(backupCustomGroups);

                Iterator<Map.Entry<String, List<CustomOrgListBean.GroupInfo>>> it = selectedCustomGroups.entrySet()
                        .iterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<CustomOrgListBean.GroupInfo>> childEntry = it.next();
                    List<CustomOrgListBean.GroupInfo> childs = childEntry.getValue();
                    for (final CustomOrgListBean.GroupInfo gi : childs) {
                        gi.recoverySelectChildCount();
                    }
                }

                selectedOrgs.clear();
                selectedOrgs.putAll(backupOrgs);

                Iterator<Map.Entry<String, List<OrgInfoBean>>> itOrg = selectedOrgs.entrySet()
                        .iterator();
                while (itOrg.hasNext()) {
                    Map.Entry<String, List<OrgInfoBean>> childEntry = itOrg.next();
                    List<OrgInfoBean> childs = childEntry.getValue();
                    for (final OrgInfoBean gi : childs) {
                        gi.recoverySelectChildCount();
                    }
                }
                selectedAdhocAuths.clear();
                selectedAdhocAuths.putAll(backupAdhocAuths);

                Iterator<Map.Entry<String, List<AuthAdhocBean>>> itAdhoc = selectedAdhocAuths.entrySet()
                        .iterator();
                while (itAdhoc.hasNext()) {
                    Map.Entry<String, List<AuthAdhocBean>> childEntry = itAdhoc.next();
                    List<AuthAdhocBean> childs = childEntry.getValue();
                    for (final AuthAdhocBean gi : childs) {
                        gi.recoverySelectChildCount();
                    }
                }


                selectedAuthLabels.clear();
                selectedAuthLabels.putAll(backupAuthLabels);

                Iterator<Map.Entry<String, List<AuthLabelBean>>> itLabel = selectedAuthLabels.entrySet()
                        .iterator();
                while (itLabel.hasNext()) {
                    Map.Entry<String, List<AuthLabelBean>> childEntry = itLabel.next();
                    List<AuthLabelBean> childs = childEntry.getValue();
                    for (final AuthLabelBean gi : childs) {
                        gi.recoverySelectChildCount();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // The loading view appears before the background restore starts.
            setLoadingViewState(3);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The loading view is removed and the screen closes on the main thread once the maps
            // are restored.
            dismissLoadingView();
            finish();
        }

    };

    /**
     * 用于回到根节点
     */
    public View.OnClickListener exitClickListener = new ContinuousClickListener(1000) {

        @Override
        public void onContinuousClick(View v) {
            // Returns to the root: all crumbs are removed, and everything above index 0 of
            // fragmentStack is popped.
            crumbBar.setVisibility(View.GONE);
            crumbBarContent.removeViews(0, crumbBarContent.getChildCount());
            crumbViews.clear();
            leftBackView.setVisibility(crumbViews.size() > 0 ? View.VISIBLE : View.GONE);
            // The root becomes current before popFragments, so that method's refreshSelectionViews
            // redraws the root list.
            currentFragment = rootFragment;
            rootFragment.adapter.notifyDataSetChanged();
            if(rootFragment.recentContactsView != null){
                rootFragment.recentContactsView.updateCheckedState();
            }
            popFragments(SelectUserActivity.this, 1);
        }
    };

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open search. With one crumb it goes to the root. With more crumbs
        // it clicks the second-to-last crumb. At the root it runs the close logic. For example,
        // stack [root, A, B] with crumbs [a, b]: back clicks a, which drops b and pops B.
        if (searchFragment != null && searchFragment.visible) {
            // 关闭搜索
            searchFragment.setExpanded(false);
            searchFragment.searchView.toggleSearch(false, true);
        } else if (fragmentStack.size() == 2) {
            exitView.performClick();
        } else if (fragmentStack.size() > 1) {
            crumbViews.get(crumbViews.size() - 2).performClick();
        } else {
            // leftView comes from the base activity. The listener does not use the view it is
            // given.
            closeClickListener.onClick(leftView);
        }
    }

    public class CrumbClickListener extends ContinuousClickListener {

        public Fragment fragment;

        public CrumbClickListener(Fragment fragment) {
            this.fragment = fragment;
            // Sets the same 1000 value that other listeners here pass to the
            // ContinuousClickListener constructor.
            maxTime = 1000;
        }

        @Override
        public void onContinuousClick(View v) {
            currentFragment = fragment;
            // The clicked crumb becomes the last one. It is disabled so it can't be clicked again
            // until addCrumb re-enables it.
            v.setEnabled(false);
            // Crumb i belongs to fragmentStack[i + 1]. For crumb 0 of [a, b, c], index is 1, so
            // crumbs b and c go, and popFragments(2) keeps root and A.
            int index = crumbViews.indexOf(v) + 1;
            crumbBarContent.removeViews(index, crumbBarContent.getChildCount() - (index));// 移除向右的view
            // n is fixed before the loop, so it removes exactly n - index crumbs from the end.
            for (int i = index, n = crumbViews.size(); i < n; i++) {
                crumbViews.remove(crumbViews.size() - 1);// 移除crumb结构中右侧的
            }
            leftBackView.setVisibility(crumbViews.size() > 0 ? View.VISIBLE : View.GONE);
            popFragments(SelectUserActivity.this, index + 1);// 出栈
        }
    }

    /**
     * Pops from the top until fragmentStack.size() equals toRemove, all in one transaction with
     * the backward animation. For example, size 4 and toRemove 2 removes the entries at index 3
     * and then index 2. If toRemove is not smaller than the size, nothing is removed, but the
     * transaction still commits and the views still refresh.
     */
    public static void popFragments(SelectUserActivity activity, int toRemove) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        for (int i = toRemove, n = activity.fragmentStack.size(); i < n; i++) {
            fragmentTransaction.setCustomAnimations(R.anim.fm_left_in, R.anim.fm_right_out);
            fragmentTransaction.remove(activity.fragmentStack.get(activity.fragmentStack.size() - 1));
            activity.fragmentStack.remove(activity.fragmentStack.size() - 1);
        }
        fragmentTransaction.commit();
        activity.refreshSelectionViews();
    }

    public BroadcastReceiver selectedUserReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both update actions only redraw the bottom summary.
            if ("com.prirarix.whistle.update_selected_user".equals(action) || "com.prirarix.whistle.update_selected_user_from_search".equals(action)) {
                updateSelectionSummary();
            } else if ("com.prirarix.whistle.action_notice_is_canceled".equals(action)) {
                // relayMsgId is null outside mode 1, so equals fails there and the screen stays
                // open.
                if (intent.getStringExtra("msg_id").equals(relayMsgId)) {
                    // 已撤回
                    if (selector != null) {
                        selector.clearAll();
                    }
                    finish();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the screen refreshes even when the opened activity was
        // cancelled.
        switch (requestCode) {
        case 1: {
            // 选择用户页面:修改选择
            refreshSelectionViews();// 刷新所有视图的勾选状态
            // The summary is recounted after the checks, since the selection may have changed in
            // SelectedUserActivity.
            updateSelectionSummary();// 更新底部状态信息
        }
            break;
        case 110:
            // 点击创建公告-》设置接收范围-》添加过滤
            updateSelectionSummary();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration made in onCreate, the handler's pending work and the
        // layout listener added in initView.
        LocalBroadcastUtils.unregisterReceiver2(selectedUserReceiver);
        handler.removeCallbacksAndMessages(null);
        crumbBarContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroy();
    }

    /**
     * Compares two key-to-list maps. It returns true when a list differs in null-ness or size, or
     * when map1's list holds a bean that indexOf (equals) cannot find in map2's list. The order of
     * beans does not matter. A key missing from map2 counts as a difference.
     */
    public final <K, V> boolean hasDifferences(Map<K, V> map1, Map<K, V> map2) {
        // Only map1's keys are visited. The caller compares map sizes first, so a key present only
        // in map2 is still caught there.
        for (Map.Entry<K, V> entry : map1.entrySet()) {
            K key = entry.getKey();
            if (!map2.containsKey(key)) return true;
            // The caller's value lists are treated as lists of BaseBean, so indexOf uses each
            // bean's equals.
            List<BaseBean> value1 = (List<BaseBean>) entry.getValue();
            List<BaseBean> value2 = (List<BaseBean>) map2.get(key);
            // Two null lists count as equal and the key is skipped. Exactly one null list is a
            // difference.
            if (value1 == value2 && value1 == null) continue;
            else if (value1 == null && value2 != null ||value1 != null && value2 == null ) return true;
            if (value1.size() != value2.size()) return true;
            for (BaseBean s : value1) {
                if (value2.indexOf(s) == -1) return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLogger.debug(SelectUserActivity.class.getSimpleName(), "onSaveInstanceState : " + outState);
        super.onSaveInstanceState(outState);
        // Four selections are written as JSON under the keys onCreate reads back: org trees, orgs,
        // custom groups and users. Adhoc and label maps are not among them.
        Gson gson = SelectionCache.getGson();
        outState.putString("ORG_TREE", gson.toJson(selector.getOrgTrees()));
        outState.putString("SELECT_ORG_JSON", gson.toJson(selector.orgInfoLists));
        outState.putString("SELECT_CUSTOM_ORG_JSON", gson.toJson(selector.groupLists));
        outState.putString("SELECT_USER_JSON", gson.toJson(selector.orgUserLists));
    }

}
