/*
 * Builds the contacts list screen from four lists: chat groups, the user's own orgs, filtered orgs
 * and root orgs. reloadData clears the adapter and requests the top-level org info ("-1") through
 * OrgTreeCallback, and loadUserGroups loads chat groups on a background executor. populateViews
 * turns whichever lists are non-empty into header sections above an ExpandableListView whose
 * adapter rows are rootOrgs. loadOrgTree fetches one root org's sub-orgs and users into the
 * adapter maps keyed by organization id, then expands that group. Every org request carries
 * filterMode, and a broadcast receiver reloads groups when the user is removed from a group or a
 * group is destroyed.
 */
package app.contact.select;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.module.chat.view.UserGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.ContactsActivity;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.account.ui.ReplyConfirmClickHandler;
import app.album.picker.ChatMessageHelper;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.listener.ContinuousClickListener;
import app.inject.AppBasePresenter;
import app.notice.ui.ContactsExpandableAdapter;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import iconfont.IconFontDrawable;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends AppBasePresenter {
    public final String tag;
    public int startFor;
    /**
     * Set from the "is_for_reply" intent extra. In this mode, group rows confirm forwarding
     * replyMessage instead of opening the group.
     */
    public boolean isForReply;
    /**
     * 从其他模块转发的消息
     */
    public EMMessage replyMessage;
    /**
     * Used as the text of the filtered-org and root-org section titles; populateViews turns a null
     * title into "" before use.
     */
    public String title;
    public UserBean currentUser;
    public ExpandableListView listView;
    public View groupHeaderView;
    public View filteredOrgHeaderView;
    public View filterHeaderView;
    public View orgHeaderView;
    public View footerView;
    public SwipeRefreshLayout refreshLayout;
    public List<EMGroup> myGroups;
    public List<OrgInfoBean> rootOrgs;
    public List<OrgInfoBean> filteredOrgs;
    public List<OrgInfoBean> myOrgs;
    public OrgTreeBean orgTree;
    public ContactsExpandableAdapter adapter;
    public View rootView;
    /**
     * Only 1 marks the filter image as selected in org section titles. The value is passed as the
     * last argument of every getOrgInfo call made here.
     */
    public int filterMode;

    /**
     * The parent fragment. The adapter is built with it, and its pendingCount is sent as the auth
     * value when loadOrgTree fetches a sub-tree.
     */
    public ContactsFragment contactsFragment;

    public ContactsListFragment() {
        tag = ContactsListFragment.class.getSimpleName();
        filterMode = 0;// 默认的非过滤模式
        myGroups = new ArrayList<EMGroup>();  // 自己的所有群
        rootOrgs = new ArrayList<OrgInfoBean>(); // 一进来为空
        filteredOrgs = new ArrayList<OrgInfoBean>();
        myOrgs = new ArrayList<OrgInfoBean>(); // 自己的机构本身属性
    }

    /**
     * Static and driven by the list fields, so it can be rerun after any of them change. When all
     * four lists are null or empty, it only sets the empty image and wording and returns, leaving
     * any earlier headers in place. Sections are added in a fixed order: groups, my orgs, filtered
     * orgs, then the root-org filter title.
     */
    public static void populateViews(ContactsListFragment instance) {

        if (CommonUtils.isListNullOrEmpty(instance.myGroups) &&
                CommonUtils.isListNullOrEmpty(instance.myOrgs)
                && CommonUtils.isListNullOrEmpty(instance.rootOrgs)
                && CommonUtils.isListNullOrEmpty(instance.filteredOrgs)) {
            instance.loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
            instance.loadingView
                    .setEmptyWording(R.string.no_related_content);
            return;
        }

        // Old headers and the footer are removed first, so repeated calls replace the sections
        // instead of stacking duplicates.
        instance.removeHeaderViews();

        if (!CommonUtils.isListNullOrEmpty(instance.myGroups)) {
            instance.groupHeaderView = instance.buildSectionList(
                    instance.app.getResources().getString(
                            R.string.contacts_my_chat_group),
                    instance.myGroups, false);
            instance.listView
                    .addHeaderView(instance.groupHeaderView);
        }

        if (!CommonUtils.isListNullOrEmpty(instance.myOrgs)) {
            instance.orgHeaderView = instance.buildSectionList(
                    instance.app.getResources().getString(
                            R.string.contacts_my_org), instance.myOrgs,
                    false);
            instance.listView.addHeaderView(instance.orgHeaderView);
        }

        if (!CommonUtils.isListNullOrEmpty(instance.filteredOrgs)) {
            if (TextUtils.isEmpty(instance.title)) {
                instance.title = "";
            }
            instance.filteredOrgHeaderView = instance.buildSectionList(instance.title,
                    instance.filteredOrgs, true);
            instance.listView
                    .addHeaderView(instance.filteredOrgHeaderView);
        }

        if (!CommonUtils.isListNullOrEmpty(instance.rootOrgs)) {
            if (TextUtils.isEmpty(instance.title)) {
                instance.title = "";
            }
            // Root orgs get only a title row with the filter toggle. The orgs themselves are the
            // adapter's expandable groups, because the adapter was built with rootOrgs.
            instance.filterHeaderView = instance.buildSectionTitle(instance.title, true);
            instance.listView
                    .addHeaderView(instance.filterHeaderView);
        }

        // A new footer is inflated on each call; removeHeaderViews drops the previous one through
        // the footerView field.
        instance.footerView = LayoutInflater.from(instance.activity)
                .inflate(R.layout.item_contacts_divider_list_foot, null);
        instance.listView.addFooterView(instance.footerView);
        // The adapter is attached only on the first run; later runs reuse it.
        if (instance.listView.getAdapter() == null) {
            instance.listView.setAdapter(instance.adapter);
        }
        // 默认是展开根节点
        if (instance.rootOrgs.size() == 1) {
            String orgId = instance.rootOrgs.get(0).getOrganization_id();
            View v = instance.adapter.getGroupView(0, false, null, null);
            instance.loadOrgTree(orgId, 0, v);
        } else {
            instance.adapter.hideEmptyPanel = true;
            instance.adapter.notifyDataSetChanged();
            instance.showContent();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {

        // Reads the reply and start mode from the hosting activity's intent, then wires the
        // refresh layout, the list and the adapter.
        rootView = inflater.inflate(R.layout.fragment_contacts_first_list, container, false);
        UserBean user = app.getCurrentUser();
        Intent intent = getActivity().getIntent();
        isForReply = intent.getBooleanExtra("is_for_reply", false);
        replyMessage = (EMMessage) intent.getParcelableExtra("im_message");
        // In reply mode without an "im_message" extra, a share message is built from the app_id,
        // app_name, app_url and app_icon_url extras, so replyMessage is non-null for the adapter
        // and the group rows.
        if (isForReply && replyMessage == null) {
            replyMessage = ChatMessageHelper.createAppShareMessage(
                    intent.getStringExtra("app_id"),
                    intent.getStringExtra("app_name"),
                    intent.getStringExtra("app_url"),
                    intent.getStringExtra("app_icon_url"),
                    "");
        }

        // Defaults to -1 when the extra is absent.
        startFor = intent.getIntExtra("start_for", -1);
        currentUser = app.getCurrentUser();

        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.fm_list_swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.pull_refresh_color_1);
        refreshLayout.setOnRefreshListener(new ContactsRefreshListener(this));

        listView = (ExpandableListView) rootView.findViewById(R.id.lv_list);
        listView.setGroupIndicator(null);
        // Assumes the parent fragment is a ContactsFragment; the adapter and the auth type
        // (pendingCount) used by loadOrgTree come from it.
        contactsFragment = (ContactsFragment) getParentFragment();
        adapter = new ContactsExpandableAdapter(contactsFragment, rootOrgs);
        adapter.chooseMode = isForReply;
        adapter.forwardMessage = replyMessage;
        listView.setOnGroupClickListener(new OrgGroupClickListener(this));

        // The == test matches only the exact instance returned by getDefaultUser.
        if (user == UserBean.getDefaultUser()) {
            setLoadingState(2);
        }

        return rootView;
    }

    /**
     * Inflates a divider title row. For org sections it also shows the filter layout: tapping it
     * goes to ToggleListener, and the image reflects whether filterMode is 1.
     */
    public final View buildSectionTitle(String title, boolean isForOrg) {

        View indexView = LayoutInflater.from(activity).inflate(
                R.layout.item_contacts_divider_list_title, null);
        TextView indexText = (TextView) indexView
                .findViewById(R.id.divider_tv_title);
        LinearLayout view = (LinearLayout) indexView.findViewById(R.id.layout_filter);
        if (isForOrg) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new ToggleListener(this));
            ImageView imgFilter = (ImageView) view.findViewById(R.id.img_filter);
            TextView txtHideNodes = (TextView) view.findViewById(R.id.txt_hide_nodes);
            txtHideNodes.setText(this.getResources().getString(R.string.core_contacts_hide_blank_nodes));
            imgFilter.setSelected(filterMode == 1 ? true : false);
        }
        indexText.setText(title);
        return indexView;
    }

    /**
     * Prepends a title from buildSectionTitle, then adds one row per element. EMGroup and
     * OrgInfoBean elements are filled in and given click handlers. An element of any other type
     * still adds a row, but with no data or listener.
     */
    public final <T> View buildSectionList(String title, final List<T> list, boolean isForOrg) {

        LinearLayout sectionLayout = new LinearLayout(activity);
        sectionLayout.setOrientation(LinearLayout.VERTICAL);
        View indexView = buildSectionTitle(title, isForOrg);
        sectionLayout.addView(indexView);
        for (T t : list) {
            // A fresh inflater is cloned from the activity for each row.
            LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
            View cell = inflater.inflate(R.layout.item_contacts_list_fm, null, false);
            View cellLayout = cell.
                    findViewById(R.id.ll_item);
            CustomHeadView headIcon = (CustomHeadView) cellLayout
                    .findViewById(R.id.iv_item_head);
            TextView desc = (TextView) cellLayout.findViewById(R.id.tv_item_desc);
            TextView name = (TextView) cellLayout.findViewById(R.id.tv_item_name);
            ImageView tag = (ImageView) cellLayout.findViewById(R.id.iv_item_right2);

            if (t instanceof EMGroup) {
                EMGroup group = (EMGroup) t;
                headIcon.setUserGroup(group);
                name.setText(group.getGroupName());

                IconFontDrawable iconDrawable = new IconFontDrawable(activity);
                iconDrawable.setIcon(WhistleIconFont.Icon.ico_msg_default);
                iconDrawable.pressedIcon = WhistleIconFont.Icon.ico_message_pressed;
                iconDrawable.setSizeDp(40);
                iconDrawable.setColorList(
                        app.getResources().getColorStateList(
                                R.color.selector_btn_connect));

                // In reply mode, tapping the row confirms sending replyMessage to the group, and
                // the chat icon is hidden. Otherwise the row opens group details, and the icon
                // starts a chat with the group id.
                tag.setImageDrawable(iconDrawable);
                if (isForReply) {
                    cellLayout.setOnClickListener(new ReplyConfirmClickHandler(activity, group, replyMessage));
                    tag.setVisibility(View.GONE);
                } else {
                    cellLayout.setOnClickListener(new GroupItemClickListener(group));
                    tag.setVisibility(View.VISIBLE);
                    tag.setOnClickListener(new GroupIdClickListener(group.getGroupId()));
                }
            } else if (t instanceof OrgInfoBean) {
                OrgInfoBean org = (OrgInfoBean) t;
                headIcon.setOrgBean(org);
                name.setText(org.getName());

                // The description is shown only when the org has a schema name; otherwise it keeps
                // its layout default.
                if (!TextUtils.isEmpty(org.getSchema_name())) {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(org.getSchema_name());
                }

                // Org rows pass 1000 and this section's title on to OrgItemClickListener.
                cellLayout.setOnClickListener(new OrgItemClickListener(this, 1000, org, title));
            }

            sectionLayout.addView(cellLayout);
        }

        return sectionLayout;
    }

    /**
     * The index is both the position in rootOrgs and the group position used to expand the group.
     * The panel views come from groupView, and the panel stays visible while the request runs. The
     * request sends pendingCount as a string, plus filterMode.
     */
    public final void loadOrgTree(final String orgID, final int index, View groupView) {

        final View panelView = groupView.findViewById(R.id.empty_panel);
        final View loadingView = groupView.findViewById(R.id.empty_loading);
        final TextView textView = (TextView) groupView.findViewById(R.id.empty_text);
        panelView.setVisibility(View.VISIBLE);

        ApiClient.getInstance(context).getOrgInfo(orgID, contactsFragment.pendingCount + "", new ResponseErrorHandler() {
            @Override
            public void handleSuccess(ApiRequest request) {
                // Inside the anonymous handler, this.loadingView refers to the handler's field,
                // not the fragment's.
                WhistleLoadingView whistleLoadingView = this.loadingView;
                if (whistleLoadingView != null) {
                    whistleLoadingView.reset();
                }

                DataObject dataObject = (DataObject) request.data;
                orgTree = (OrgTreeBean) dataObject.getData();

                // With no tree in the response, nothing is stored in the adapter and content is
                // just shown.
                if (orgTree == null) {
                    showContent();
                    return;
                }
                List<OrgInfoBean> orgs = orgTree.getOrg();

                // 有root不为空 -- 获得root的id，如果都空，认为没有数据，结束
                if (index < rootOrgs.size()) {
                    String currentOrgID = rootOrgs.get(index).getOrganization_id();
                    // Null lists are replaced with empty ones, so the adapter maps never hold null
                    // for an org that was fetched.
                    if (CommonUtils.isListNullOrEmpty(orgs)) orgs = new ArrayList<>();
                    adapter.subOrgMap.remove(currentOrgID);
                    adapter.subOrgMap.put(currentOrgID, orgs);

                    List<OrgUserBean> users = orgTree.getUser();
                    if (CommonUtils.isListNullOrEmpty(users)) users = new ArrayList<>();
                    adapter.userMap.remove(currentOrgID);
                    adapter.userMap.put(currentOrgID, users);

                    // 如果目录和用户都为空，显示空UI
                    if (CommonUtils.isListNullOrEmpty(users) && CommonUtils.isListNullOrEmpty(orgs)) {
                        loadingView.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        if (orgTree.isEmpty()) {
                            textView.setText(R.string.number_list_is_empty_out_of_authority);
                        } else {
                            String msg = orgTree.getOrgErrorMsg();
                            textView.setText(TextUtils.isEmpty(msg) ? getString(R.string.number_list_is_empty) : msg);
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // The panel is hidden and the group is expanded on the UI thread. If the
                    // fragment is detached, getActivity is null and the expansion is skipped.
                    panelView.setVisibility(View.GONE);
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new ExpandGroupTask(ContactsListFragment.this, index));
                    }
                }

                showContent();
            }

            @Override
            public void handleFailure(ApiRequest request) {
                super.handleFailure(request);
                // On failure the panel is hidden, whatever state it showed, and the screen leaves
                // the loading state.
                panelView.setVisibility(View.GONE);
                showContent();
            }
        }, filterMode);
    }

    /**
     * Puts the screen into loading state 3, clears the adapter's org list and both child maps so
     * stale sub-trees are not shown, and drops the header sections. It then requests the top-level
     * tree with "-1" and auth "0", which differs from the pendingCount that loadOrgTree sends.
     */
    public void reloadData() {

        AppLogger.info(tag, "---load data begin");
        setLoadingState(3);
        adapter.orgList.clear();
        adapter.subOrgMap.clear();
        adapter.userMap.clear();
        adapter.notifyDataSetChanged();

        removeHeaderViews();

        AppLogger
                .info(tag, "---loadOrgTreeData  begin");
        ApiClient.getInstance(activity).getOrgInfo("-1", "0", new OrgTreeCallback(this), filterMode);
    }

    /**
     * Runs on the thread pool executor, so the task can run alongside other AsyncTasks instead of
     * waiting in the serial queue.
     */
    public void loadUserGroups() {
        AppLogger.info(tag, "---loadUserGroupData  loadUserGroupData  begin");
        UserGroupLoadTask loadTask = new UserGroupLoadTask(this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Each view field is checked for null so this can run before any section was built. The fields
     * are not cleared afterwards.
     */
    public final void removeHeaderViews() {
        if (groupHeaderView != null)
            listView.removeHeaderView(groupHeaderView);
        if (orgHeaderView != null)
            listView.removeHeaderView(orgHeaderView);
        if (filterHeaderView != null)
            listView.removeHeaderView(filterHeaderView);
        if (filteredOrgHeaderView != null)
            listView.removeHeaderView(filteredOrgHeaderView);
        if (footerView != null)
            listView.removeFooterView(footerView);
    }

    /**
     * Listens for the two group broadcasts; the receiver is unregistered in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastUtils.registerActions(groupChangeReceiver,
                "com.prirarix.whistle.action_emgroup_user_removed",
                "com.prirarix.whistle.action_emgroup_destroy");
    }

    /**
     * Every view creation starts a fresh reloadData. On retry, the default user only gets a
     * failure toast, and everyone else reloads only after the network check passes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        reloadData();
        if (this.loadingView != null) {
            this.loadingView.setOnManageListener(new WhistleLoadingView.ManageListener() {
                @Override
                public void onRetryClick(View v) {
                    if (app.getCurrentUser() == UserBean.getDefaultUser()) {
                        BottomToast.showText(app, "获取数据失败！");
                    } else if (WhistleUtils.checkNetworkAndToast(activity, true)) {
                            ContactsListFragment.this.reloadData();
                    }
                }

                @Override
                public void onEmptyClick(View v) {
                    if (WhistleUtils.checkNetworkAndToast(activity, true)) {
                        ContactsListFragment.this.reloadData();
                    }
                }
            });
        }
        return v;
    }

    /**
     * getExtras is read before the action is checked, so an intent without extras throws here. For
     * the two matching actions, the group list is reloaded after 1000 ms on the app handler. A
     * toast naming the group, using remove_from or group_destroy by action, is shown when
     * MainActivity is current and the parent fragment is visible, or when ContactsActivity is
     * current.
     */
    public BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String groupName = intent.getExtras().getString("groupName");
            if (!"com.prirarix.whistle.action_emgroup_user_removed".equals(action)
                    && !"com.prirarix.whistle.action_emgroup_destroy".equals(action)) {
                return;
            }
                app.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadUserGroups();
                        if ((app.currentActivity instanceof MainActivity) &&
                                getParentFragment().getUserVisibleHint()){
                            final int message = "com.prirarix.whistle.action_emgroup_user_removed".equals(action) ? R.string.remove_from : R.string.group_destroy;
                            BottomToast.prepare(app.getResources().getString(message, groupName), 0).show();
                            AppLogger.debug(ContactsFragment.class.getSimpleName(), "receiver ...   gName" + app.getResources().getString(message, groupName));
                        }
                        if(app.currentActivity instanceof ContactsActivity){
                            final int message = "com.prirarix.whistle.action_emgroup_user_removed".equals(action) ? R.string.remove_from : R.string.group_destroy;
                            BottomToast.prepare(app.getResources().getString(message, groupName), 0).show();
                            AppLogger.debug(ContactsFragment.class.getSimpleName(), "receiver ...   gName" + app.getResources().getString(message, groupName));

                        }
                    }
                }, 1000L);
        }
    };

    /**
     * 打开群组详情
     */
    public class GroupItemClickListener extends ContinuousClickListener {

        public EMGroup group;

        /**
         * 1000 is handed to ContinuousClickListener.
         */
        public GroupItemClickListener(EMGroup group) {
            super(1000);
            this.group = group;
        }

        /**
         * Opens group details for this group with request code 110. Only result code 13 reloads
         * the group list.
         */
        @Override
        public void onContinuousClick(View v) {
            Intent intent = new Intent(activity,
                    UserGroupDetailActivity.class);
            intent.putExtra("groupId", group.getGroupId());
            activity.startActivityForResult(intent, 110, new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == 13) {
                        loadUserGroups();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Starts a chat by passing the group id to startSingleChat.
     */
    public class GroupIdClickListener implements View.OnClickListener {

        public String groupId;

        public GroupIdClickListener(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public void onClick(View v) {
            WhistleUtils.startSingleChat(activity, groupId);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated, so the receiver does not outlive the
        // fragment.
        LocalBroadcastUtils
                .unregisterReceiver2(groupChangeReceiver);
        super.onDestroy();
    }
}
