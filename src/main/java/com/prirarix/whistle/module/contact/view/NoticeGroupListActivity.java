/*
 * Shows the members of one custom notice group (labels, ad hoc groups, organizations and users) in
 * a swipe list and lets the user add or remove them. The mode extra picks the behavior: default
 * mode offers a swipe delete and opens user details, delete mode turns rows into checkboxes with a
 * Delete button, and a third mode hides the add button. loadMembers fetches the group and rebuilds
 * items as key maps that SubscriptionAdapter binds through keys and viewIds. Removals go through
 * deleteSelected, which sends selectedItems as JSON, and memberChanged travels back to the caller
 * in finish.
 */
package com.prirarix.whistle.module.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenuListView;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.account.ui.PhoneCallHelper;
import app.notice.ui.swipemenu.SwipeMenuItem;
import app.notice.ui.SubscriptionAdapter;
import app.contact.select.OrgTreeBinder;
import app.contact.select.RefreshListener;
import app.contact.select.NoticeGroupSwipeMenuCreator;
import app.contact.select.ChatClickListener;
import app.contact.select.NoticeGroupCallback;
import app.text.TextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeGroupListActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {

    public static final int ZERO = 0;
    public SubscriptionAdapter adapter;
    /**
     * Row data for the adapter, cleared and rebuilt on each non-empty load; each map holds one
     * value for each name in keys.
     */
    public List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Rows picked for removal, and deleteSelected sends exactly these. A swipe delete adds one
     * row, and MemberCheckListener adds or removes rows as boxes change; removal matches by map
     * equality.
     */
    public List<Map<String, Object>> selectedItems = new ArrayList<Map<String, Object>>();
    public boolean deleteMode;
    /**
     * Id of the group being shown, from the notice_group_id extra; the fetch, the add screen and
     * the delete request all use it.
     */
    public String groupId;
    /**
     * Kept as a field so MemberCheckListener can enable Delete only while something is selected.
     */
    public View rightView;
    /**
     * A fresh OrgUserBean put in the has_phone_number slot of label, ad hoc and organization rows,
     * so that slot always holds a user object.
     */
    public OrgUserBean placeholderUser = new OrgUserBean();

    /* list data-bind */
    public int[] layoutIds = new int[] { R.layout.item_list_org_tree };
    /**
     * viewIds is parallel to keys: the value under keys[i] is bound to view viewIds[i]. Ids
     * repeat, e.g. showCB and isChecked both go to cb_item_org_tree, and show_phone, call and
     * has_phone_number all go to the phone icon, so the binder sees one view several times with
     * different data.
     */
    public int[] viewIds = new int[] { R.id.cb_item_org_tree, R.id.cb_item_org_tree,
            R.id.tv_item_org_tree_name, R.id.iv_item_org_tree_head,
            R.id.iv_item_org_tree_arrow, R.id.iv_item_org_tree_phone,
            R.id.iv_item_org_tree_msg, R.id.iv_item_org_tree_phone,
            R.id.iv_item_org_tree_phone, R.id.iv_item_org_tree_msg,
            R.id.tv_item_user_desc, R.id.tv_item_user_desc, R.id.tv_item_org_tree_name };
    /**
     * The row-building code and the handlers read these by index (keys[1] is the checked flag,
     * keys[3] the row's bean), so reordering this array changes what every row stores.
     */
    public String[] keys = new String[] { "showCB",
            "isChecked", "name", "head",
            "showArrow", "show_phone",
            "show_msg", "call", "has_phone_number",
            "send_msg", "showParentOrg",
            "parentOrg", "isTeacher" };

    /* 3001:删除成员模式，3002:默认模式，3003:隐藏添加按钮 */
    public int listType;

    /**
     * Replaced by SelectUserActivity's result and sent back in finish; a true value also triggers
     * a reload.
     */
    public boolean memberChanged;

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Mode and group id are read before super.onCreate, so anything the base class builds
        // during that call already sees them.
        Intent intent = getIntent();
        // A missing extra falls back to 3002.
        listType = intent.getIntExtra("notice_group_is_del_mode", 3002);
        deleteMode = listType == 3001;
        groupId = intent.getStringExtra("notice_group_id");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_swipe_list);
        setIphoneTitle(deleteMode ? R.string.del_group_user : R.string.group_user);

        SwipeMenuListView listView = (SwipeMenuListView) findViewById(R.id.common_swipe_list_lv);
        // SubscriptionAdapter takes per-layout tables; with one layout, each map has a single
        // entry tying item_list_org_tree to keys and to viewIds.
        HashMap<Integer, String[]> keyToMap = new HashMap<Integer, String[]>();
        keyToMap.put(layoutIds[0], keys);
        HashMap<Integer, int[]> viewToMap = new HashMap<Integer, int[]>();
        viewToMap.put(layoutIds[0], viewIds);
        adapter = new SubscriptionAdapter(this, items, layoutIds, keyToMap, viewToMap, ImageLoaderUtils.headExifOptions);
        adapter.viewBinder = new OrgTreeBinder(this);
        listView.setAdapter(adapter);

        // Only default mode gets swipe menus; delete mode uses checkboxes instead, and mode 3003
        // has neither.
        if (listType == 3002) {
            listView.setMenuCreator(new NoticeGroupSwipeMenuCreator(this));
            listView.setOnMenuItemClickListener(menuItemClickListener);
        }
        listView.setOnItemClickListener(this);
        setLoadingViewListener(new RefreshListener(this));
        loadMembers();
    }

    @Override
    public View createLeftView() {
        // In delete mode the left button reads Cancel and only closes, which still reports
        // memberChanged through finish.
        if (deleteMode) {
            final View leftView = generateTextLeftView(R.string.cancel);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            return leftView;
        }
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        // The same text-button helper as the left side builds this button; its label and action
        // depend on deleteMode.
        rightView = generateTextLeftView(deleteMode ? R.string.delete : R.string.add);
        if (deleteMode) {
            // Delete starts disabled until MemberCheckListener sees a selection.
            rightView.setEnabled(false);
            ((TextView) rightView).setTextColor(getResources().getColorStateList(R.color.title_bar_delete_text_color_sel));
        }
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteMode) {
                    deleteSelected(NoticeGroupListActivity.this);
                    return;
                }
                // Add opens SelectUserActivity for this group with request code 1; its answer
                // comes back through onActivityResult.
                Intent intent = new Intent(NoticeGroupListActivity.this, SelectUserActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("JUMP_TO_SELECT_USER", 3);
                startActivityForResult(intent, 1);
            }
        });
        // Mode 3003 still builds and wires the button but hides it, so rightView is never null
        // after this method.
        if (listType == 3003) {
            rightView.setVisibility(View.GONE);
        }
        return rightView;
    }

    @Override
    public void finish() {
        // Every close reports result code 10 with isMemberChanged. That is the same code and extra
        // onActivityResult expects, so the flag passes up through chained screens.
        Intent intent = new Intent();
        intent.putExtra("isMemberChanged", memberChanged);
        this.setResult(10, intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 is handled. The flag then overwrites memberChanged, so a later false
        // result clears an earlier true one.
        if (resultCode == 10) {
            Bundle bundle = data.getExtras();
            memberChanged = bundle.getBoolean("isMemberChanged");
            if (memberChanged) {
                // need to refresh
                loadMembers();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the loading view in state 1, then fetches the group; with no network it sets state 4
     * and sends nothing.
     */
    public final void loadMembers() {
        setLoadingViewState(1);
        WhistleLoadingView loadingView = getAnanLoadingView();
        boolean isNetworkAvailable = WhistleUtils.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            loadingView.setState(4);
        }

        if (!isNetworkAvailable) {
            return;
        }
        application.getCurrentUser().getUser_id();
        // The handler gets actLoadingView for its own error display, and handleSuccess rebuilds
        // the whole list.
        ResponseErrorHandler memberLoader = new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                DataObject<OrgTreeBean> orgBeans = (DataObject<OrgTreeBean>) request.data;
                OrgTreeBean orgEntity = orgBeans.getData();
                // The result counts as empty when the bean is null or all four lists are null or
                // empty. The loading view then goes to state 0 and items keeps its old rows.
                if (orgEntity == null || ((orgEntity.getOrg() == null || orgEntity.getOrg().size() == 0)
                        && (orgEntity.getUser() == null || orgEntity.getUser().size() == 0)
                        && (orgEntity.getAdhoc() == null || orgEntity.getAdhoc().size() == 0)
                        && (orgEntity.getLabel() == null || orgEntity.getLabel().size() == 0))) {
                    NoticeGroupListActivity.this.setLoadingViewState(0);
                } else {
                    // Rows are rebuilt in a fixed order: labels, ad hoc groups, organizations,
                    // then users.
                    items.clear();
                    List<AuthLabelBean> labels = orgEntity.getLabel();
                    // Label rows carry no call or chat action: both click slots get
                    // noOpClickListener, and the arrow, phone, message, parent-org and teacher
                    // flags are all false.
                    if (labels != null && labels.size() > 0) {
                        for (AuthLabelBean label : labels) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put(keys[0], "show_check_box");
                            item.put(keys[1], selectedItems.contains(item));
                            item.put(keys[2], label.getName());
                            item.put(keys[3], label);
                            item.put(keys[4], false);
                            item.put(keys[5], false);
                            item.put(keys[6], false);
                            item.put(keys[7], noOpClickListener);
                            item.put(keys[8], placeholderUser);
                            item.put(keys[9], noOpClickListener);
                            item.put(keys[10], false);
                            item.put(keys[11], "");
                            item.put(keys[12], false);
                            items.add(item);
                        }
                    }

                    List<AuthAdhocBean> adhocs = orgEntity.getAdhoc();
                    if (adhocs != null && adhocs.size() > 0) {
                        // Ad hoc rows are built exactly like label rows, with the ad hoc bean
                        // under keys[3].
                        for (AuthAdhocBean adhoc : adhocs) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put(keys[0], "show_check_box");
                            item.put(keys[1], selectedItems.contains(item));
                            item.put(keys[2], adhoc.getName());
                            item.put(keys[3], adhoc);
                            item.put(keys[4], false);
                            item.put(keys[5], false);
                            item.put(keys[6], false);
                            item.put(keys[7], noOpClickListener);
                            item.put(keys[8], placeholderUser);
                            item.put(keys[9], noOpClickListener);
                            item.put(keys[10], false);
                            item.put(keys[11], "");
                            item.put(keys[12], false);
                            items.add(item);
                        }
                    }

                    List<OrgInfoBean> orgs = orgEntity.getOrg();
                    if (orgs != null && orgs.size() > 0) {
                        for (OrgInfoBean org : orgs) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put(keys[0], "show_check_box");
                            item.put(keys[1], selectedItems.contains(item));
                            item.put(keys[2], org.getName());
                            item.put(keys[3], org);
                            item.put(keys[4], false);
                            item.put(keys[5], false);
                            item.put(keys[6], false);
                            item.put(keys[7], noOpClickListener);
                            item.put(keys[8], placeholderUser);
                            item.put(keys[9], noOpClickListener);
                            // An organization's parent name comes from
                            // TextHelper.listFromEnd(orgPath, 2), read only when the path has at
                            // least two entries. Otherwise the name stays empty and showParentOrg
                            // is false.
                            String parrent_oa = "";
                            List<OrgInfoBean> orgPath = org.getOrgPath();
                            if (orgPath != null && orgPath.size() > 1) {
                                parrent_oa = ((OrgInfoBean) TextHelper.listFromEnd(orgPath, 2)).getName();
                            }
                            item.put(keys[10], !TextUtils.isEmpty(parrent_oa));
                            item.put(keys[11], parrent_oa);
                            item.put(keys[12], false);
                            items.add(item);
                        }
                    }

                    List<OrgUserBean> orgUsers = orgEntity.getUser();
                    if (orgUsers != null && orgUsers.size() != 0) {
                        // User rows are the only ones with live actions: a PhoneCallHelper under
                        // call, the user itself under has_phone_number, and a ChatClickListener
                        // under send_msg.
                        for (OrgUserBean orgUser : orgUsers) {
                            Map<String, Object> item = new HashMap<String, Object>();
                            item.put(keys[0], "show_check_box");
                            item.put(keys[1], selectedItems.contains(item));
                            item.put(keys[2], orgUser.getName());
                            item.put(keys[3], orgUser);
                            item.put(keys[4], false);
                            WhistleApplication.instance.getUserIdOrNull().equals(orgUser.getUser_id());
                            item.put(keys[5], false);
                            item.put(keys[6], false);
                            item.put(keys[7], new PhoneCallHelper(orgUser, NoticeGroupListActivity.this));
                            item.put(keys[8], orgUser);
                            item.put(keys[9], new ChatClickListener(NoticeGroupListActivity.this, orgUser));
                            String parrent_oa = "";
                            List<OrgInfoBean> orgPath = orgUser.getOrgPath();
                            // For users the parent is the last path entry. For example, a path
                            // [School, Class 3] gives parentOrg "Class 3" and showParentOrg true,
                            // while a null or empty path gives "" and false.
                            if (orgPath != null && orgPath.size() > 0) {
                                OrgInfoBean parrentOrg = orgPath.get(orgPath.size() - 1);
                                parrent_oa = parrentOrg.getName();
                            }
                            item.put(keys[10], !TextUtils.isEmpty(parrent_oa));
                            item.put(keys[11], parrent_oa);
                            item.put(keys[12], orgUser.isTeacher());
                            items.add(item);
                        }
                    }
                    // One notify runs after all four loops, then the loading view is dismissed.
                    adapter.notifyDataSetChanged();
                    NoticeGroupListActivity.this.dismissLoadingView();
                }
                // Outside delete mode the title shows the sum of the four server counts, not
                // items.size(). For example, 1 org, 5 users, 0 ad hoc and 2 labels show 8 in
                // parentheses. This also runs for an empty result as long as the bean is not null.
                if (!deleteMode && orgEntity != null) {
                    int userCount = orgEntity.getOrgCount();
                    userCount += orgEntity.getUserCount();
                    userCount += orgEntity.getAdhocCount();
                    userCount += orgEntity.getLabelCount();
                    setIphoneTitle(getString(R.string.group_user) + "（" + userCount + "）");
                }
            }
        };

        // The reply for groupId arrives in memberLoader.handleSuccess.
        ApiClient.getInstance().getAuthCustomGroupInfo(groupId, 0, Integer.MAX_VALUE,memberLoader);
    }

    /**
     * Shared do-nothing listener for the call and send_msg slots of non-user rows, so those slots
     * always hold a listener.
     */
    public View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In delete mode a tap anywhere on the row flips its checkbox, as a tap on the box itself
        // would.
        if (deleteMode) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_org_tree);
            cb.setChecked(!cb.isChecked());
        }else if (listType == 3002) {
            final Object object = items.get(position).get(keys[3]);
            if (object instanceof UserBean) {
                WhistleUtils.openUserDetail(NoticeGroupListActivity.this, (UserBean) object, 0, false);
            }
        }
    }

    public SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, boolean isLeftMenu, SwipeMenu menu, SwipeMenuItem item) {
            // A swipe delete removes one row by adding it to selectedItems and sending the same
            // request that delete mode uses.
            selectedItems.add(items.get(position));
            deleteSelected(NoticeGroupListActivity.this);
            return false;
        }
    };

    /**
     * Static and handed the activity explicitly; it reads that activity's selectedItems, keys and
     * groupId. Without network it stops after checkNetworkAndToast. Otherwise it shows loading
     * state 1, and NoticeGroupCallback handles the reply, with dismissOnFailure set and del_fail
     * as its error text.
     */
    public static void deleteSelected(final NoticeGroupListActivity activity) {
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
            return;
        }
        activity.setLoadingViewState(1);
        ResponseErrorHandler delCallBack = new NoticeGroupCallback(activity, activity.actLoadingView);
        delCallBack.dismissOnFailure = true;
        delCallBack.setErrorMessageRes(R.string.del_fail);

        JSONArray org = new JSONArray();
        JSONArray adhoc = new JSONArray();
        JSONArray label = new JSONArray();
        JSONArray user = new JSONArray();
        // Each selected row is sorted by its bean type. Any bean that is not an organization, ad
        // hoc group or label is cast to OrgUserBean.
        for (Map<String, Object> item : activity.selectedItems) {
            Object object = item.get(activity.keys[3]);
            // Organizations send an object of three fields, e.g. {"org": orgId, "auth_id": authId,
            // "auth": label}, while the other kinds send only an id.
            if (object instanceof OrgInfoBean) {
                OrgInfoBean orgBean = (OrgInfoBean) object;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("org",orgBean.getOrganization_id());
                    jsonObject.put("auth_id", orgBean.getAuthority_id());
                    jsonObject.put("auth", orgBean.getRecv_user_lable());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                org.put(jsonObject);
            } else if (object instanceof AuthAdhocBean) {
                AuthAdhocBean adhocBean = (AuthAdhocBean) object;
                adhoc.put(adhocBean.getId());
            } else if (object instanceof AuthLabelBean) {
                AuthLabelBean labelBean = (AuthLabelBean) object;
                label.put(labelBean.getId());
            } else {
                OrgUserBean userBean = (OrgUserBean) object;
                user.put(userBean.getUser_id());
            }
        }
        // The payload always has all four arrays, empty ones included, e.g.
        // {"org":[],"adhoc":[],"label":[labelId],"user":[userId]} for one label and one user.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("org", org);
            jsonObject.put("adhoc", adhoc);
            jsonObject.put("label", label);
            jsonObject.put("user", user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String recvIdArray = jsonObject.toString();

        ApiClient.getInstance().optCustomAuthorityGroup(activity.groupId,
                null, recvIdArray,
                1, delCallBack);
    }

    /**
     * Checkbox listener tied to one row map. It keeps selectedItems and the row's isChecked entry
     * in step with the box, and enables Delete only while at least one row is selected.
     */
    public class MemberCheckListener implements CompoundButton.OnCheckedChangeListener {
        public Map<String, Object> item;

        public MemberCheckListener(Map<String, Object> item) {
            this.item = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedItems.add(item);
            } else {
                selectedItems.remove(item);
            }
            item.put(keys[1], isChecked);
            rightView.setEnabled(selectedItems.size() > 0);
        }
    }
}
