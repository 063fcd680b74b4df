/*
 * Lets the user pick a group member to mention, or pick an "all members" entry. loadMembers
 * fetches the group's users, drops the current user, sorts the rest by the first letter of their
 * pinyin and builds the row maps in listData. It also fills the section structures (sectionKeys,
 * sectionItems, sectionPositions, sectionIndexMap) that the pinned-section adapter and the side
 * index bar share. A second adapter over searchData shows search results. The search box has start
 * and exit listeners and a text watcher, and the static row builders can produce rows with a
 * highlighted search key. The back button leaves search mode first and only then closes the
 * screen.
 */
package com.prirarix.whistle.module.chat.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.util.HanziToPinyin;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.BladeView;
import com.prirarix.baselib.widget.PinnedHeaderListView;
import com.prirarix.whistle.common.widget.SearchEditText;

import app.notice.ui.PinnedSectionAdapter;
import app.notice.ui.SubscriptionAdapter;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.UiUtils;
import app.chat.group.AtUserConfirmListener;
import app.chat.group.AtUserIndexListener;
import app.chat.group.AtUserViewBinder;
import app.chat.group.PickAtUserAllMembersClickListener;
import app.chat.group.PickAtUserLoadingListener;
import app.chat.group.PickAtUserSearchCloseListener;
import app.chat.group.PickAtUserSearchOpenListener;
import app.chat.group.PickAtUserSearchWatcher;
import app.chat.group.PickAtUserViewBinder;
import app.notice.util.CommonUtils;
import app.text.TextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickAtUserActivity extends IphoneTitleBarActivity {


    public String groupId;

    /**
     * Section letters in display order; sectionPositions holds the start row of the section at the
     * same index, and sectionIndexMap maps each letter to that same row for the side bar.
     */
    public List<String> sectionKeys = new ArrayList<>();
    /**
     * Holds the pinyin strings of each section; only the list sizes are used, to compute section
     * start rows.
     */
    public Map<String, List<String>> sectionItems = new HashMap<>();
    public List<Integer> sectionPositions = new ArrayList<>();
    public Map<String, Integer> sectionIndexMap = new HashMap<>();
    /**
     * Row maps for the member list; row 0 is always the "all members" entry built with itemType 1.
     */
    public List<Map<String, Object>> listData = new ArrayList<>();
    public PinnedSectionAdapter memberAdapter;
    public BladeView sideBar;
    public PinnedHeaderListView memberList;
    public SearchEditText searchEditText;
    public ListView searchResultList;
    public SubscriptionAdapter searchAdapter;


    public List<OrgUserBean> users = new ArrayList<>();
    public List<OrgUserBean> searchUsers = new ArrayList<>();

    public List<Map<String, Object>> searchData = new ArrayList<>();

    public View listPanel;

    public View searchPanel;

    /**
     * Matches index 0 of layoutIds (the member layout); the "all members" row uses itemType 1, the
     * second layout.
     */
    public static final int ITEM_TYPE_MEMBER = 0;

    public int[] layoutIds = new int[]{
            R.layout.item_select_group_member,
            R.layout.item_select_at_all_member
    };

    /**
     * Parallel to dataViewIds by index; userName and teacherFlag both bind to item_user_name, so
     * the teacher flag decorates the name view.
     */
    public String[] dataKeys = {"userHead", "userName", "userOrg", "onClick", "teacherFlag", "adminFlag"};
    public int[] dataViewIds = {
            R.id.item_user_head,
            R.id.item_user_name,
            R.id.item_user_org,
            R.id.item_user_info_panel,
            R.id.item_user_name,
            R.id.admin_flag
    };


    /**
     * Parallel to itemViewIds by index for the "all members" row: click target, title and divider.
     */
    public String[] itemKeys = {"itemClick", "itemTitle", "divider"};
    public int[] itemViewIds = {
            R.id.item_container,
            R.id.tv_name,
            R.id.divider
    };


    /**
     * 搜索状态的标志
     */
    public boolean searching;

    @Override
    public View createLeftView() {
        TextView txtCancel = (TextView) generateDefaultLeftView();
        txtCancel.setText(R.string.cancel);
        return txtCancel;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_at_user);
        setIphoneTitle(R.string.title_select_group_member);
        hideTitleDivider();
        groupId = getIntent().getStringExtra("groupId");
        listPanel = findViewById(R.id.list_panel);
        searchPanel = findViewById(R.id.search_panel);
        searchEditText = (SearchEditText) findViewById(R.id.search_fake_button);
        memberList = (PinnedHeaderListView) findViewById(R.id.member_list);
        searchResultList = (ListView) findViewById(R.id.search_result_list);
        sideBar = (BladeView) findViewById(R.id.list_side_bar);
        sideBar.setTextColor(BladeView.TextColor.BLACK);
        sideBar.setOnItemClickListener(new AtUserIndexListener(this));

        // A local copy with the same values as the field; it builds the member adapter's key and
        // view-id maps, while the search adapter uses the field.
        int[] layoutIds = new int[]{R.layout.item_select_group_member,
                R.layout.item_select_at_all_member
        };

        Map<Integer, String[]> keyMap = new HashMap<Integer, String[]>();
        keyMap.put(layoutIds[0], dataKeys);
        keyMap.put(layoutIds[1], itemKeys);

        Map<Integer, int[]> viewIdMap = new HashMap<Integer, int[]>();
        viewIdMap.put(layoutIds[0], dataViewIds);
        viewIdMap.put(layoutIds[1], itemViewIds);

        memberAdapter = new PinnedSectionAdapter(this, listData, sectionKeys, sectionPositions, layoutIds, keyMap, viewIdMap);
        memberAdapter.viewBinder = new AtUserViewBinder(this);
        memberList.setAdapter(memberAdapter);
        // The adapter is also the list's scroll listener, so it receives scroll events for the
        // pinned header.
        memberList.setOnScrollListener(memberAdapter);
        View divideTitleLayout = LayoutInflater.from(this).inflate(R.layout.divider_list_title, memberList, false);
        memberList.setPinnedHeaderView(divideTitleLayout);

        Map<Integer, String[]> searchKeyMap = new HashMap<>();
        searchKeyMap.put(this.layoutIds[0], dataKeys);
        searchKeyMap.put(this.layoutIds[1], itemKeys);

        Map<Integer, int[]> searchIdMap = new HashMap<>();
        searchIdMap.put(this.layoutIds[0], dataViewIds);
        searchIdMap.put(this.layoutIds[1], itemViewIds);

        searchAdapter = new SubscriptionAdapter(this, searchData, this.layoutIds, searchKeyMap, searchIdMap, 0, 0);
        searchAdapter.viewBinder = new PickAtUserViewBinder(this);
        searchResultList.setAdapter(searchAdapter);

        searchEditText.setOnStartSearchListener(new PickAtUserSearchOpenListener(this));
        searchEditText.setOnExitSearchListener(new PickAtUserSearchCloseListener(this));

        // Inflated without a parent because WhistleUtils.bindEmptyView attaches it to the search
        // list; the search watcher gets the same view.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.pick_user_search_empty_view, null);
        WhistleUtils.bindEmptyView(searchResultList, emptyView);
        searchEditText.getSearchEditText().addTextChangedListener(new PickAtUserSearchWatcher(this, emptyView));

        setLoadingViewListener(new PickAtUserLoadingListener(this));
        loadMembers();
        setHideIMEWithoutEt(true);
    }


    public final void loadMembers() {
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest response) {
                // Clears the loading or error state before the list is rebuilt.
                if (loadingView != null) {
                    loadingView.reset();
                }
                DataObject object = (DataObject) response.data;
                users.clear();
                listData.clear();

                // The "all members" row takes row 0 and gets a one-entry "#place_holder" section,
                // so section sizes line up with listData rows and the first letter section starts
                // at row 1.
                listData.add(buildAllMemberItem(PickAtUserActivity.this, null));
                sectionKeys.add("#place_holder");
                List<String> placeHolderPinYin = new ArrayList<String>();
                placeHolderPinYin.add("#place_holder");
                sectionItems.put("#place_holder", placeHolderPinYin);

                users.addAll(((OrgTreeBean) object.getData()).getUser());
                UserBean myself = null;
                for (UserBean user : users) {
                    // Missing pinyin is derived from the first token HanziToPinyin produces for
                    // the name; existing pinyin has its dots removed, so "zhang.san" becomes
                    // "zhangsan".
                    if (TextUtils.isEmpty(user.getPinyin())) {
                        user.setPinyin(HanziToPinyin.getInstance().get(user.getName()).get(0).target);
                    } else {
                        user.setPinyin(user.getPinyin().replaceAll("\\.", ""));
                    }
                    // Finds the current user by id; if that user is absent, myself stays null and
                    // remove(null) changes nothing.
                    if (application.getCurrentUser().getId().equals(user.getId())) {
                        myself = user;
                    }
                }
                users.remove(myself);
                // Compares only the lowercased first letter; Collections.sort is stable, so users
                // with the same letter keep their server order.
                Collections.sort(users, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        UserBean myLhs = (UserBean) lhs;
                        UserBean myRhs = (UserBean) rhs;
                        return myLhs.getPinyin().substring(0, 1).toLowerCase().compareTo(myRhs.getPinyin().substring(0, 1).toLowerCase());
                    }
                });
                for (OrgUserBean user : users) {
                    Map<String, Object> memberItem = buildMemberItem(PickAtUserActivity.this, user, null);
                    listData.add(memberItem);
                    // The uppercase first letter is the section key; sorting keeps equal letters
                    // adjacent, so each new key is appended in display order.
                    String pinYin = user.getPinyin().substring(0, 1).toUpperCase();
                    if (sectionKeys.contains(pinYin)) {
                        List<String> items = sectionItems.get(pinYin);
                        items.add(user.getPinyin());
                    } else {
                        sectionKeys.add(pinYin);
                        List<String> items = new ArrayList<String>();
                        items.add(user.getPinyin());
                        sectionItems.put(pinYin, items);
                    }
                }
                // Running start row per section: with the placeholder (1 row), "A" (2 users) and
                // "C" (3 users), sectionPositions becomes 0, 1, 3 and sectionIndexMap maps A to 1
                // and C to 3.
                int index = 0;
                for (int i = 0; i < sectionKeys.size(); i++) {
                    sectionIndexMap.put(sectionKeys.get(i), index);
                    sectionPositions.add(index);
                    index += sectionItems.get(sectionKeys.get(i)).size();
                }
                memberAdapter.notifyDataSetChanged();
            }
        };
        handler.errorMessage = "获取群成员列表失败，请稍后重试";
        ApiClient.getInstance().getGroupUserInfo(groupId, Integer.MAX_VALUE, handler);
    }


    /**
     * With a null key the title is plain and the divider flag is false; with a search key the
     * title is highlighted and the divider flag is true. loadMembers passes null.
     */
    public static Map<String, Object> buildAllMemberItem(PickAtUserActivity activity, String key) {
        Map<String, Object> item = new HashMap<>();
        item.put("itemType", 1);
        item.put(activity.itemKeys[0], new PickAtUserAllMembersClickListener(activity));
        String itemName = activity.getResources().getString(R.string.all_member_at);
        if (key == null) {
            item.put(activity.itemKeys[1], itemName);
        } else {
            item.put(activity.itemKeys[1], UiUtils.highlightText(activity, itemName, key));
        }
        item.put(activity.itemKeys[2], key != null);
        return item;
    }

    /**
     * Builds one member row. The head view gets the whole bean, the name is plain or highlighted
     * by key, the org line joins the org name and a title string, and the row click is bound to an
     * AtUserConfirmListener for this user.
     */
    public static Map<String, Object> buildMemberItem(PickAtUserActivity activity, OrgUserBean user, String key) {
        Map<String, Object> item = new HashMap<>();
        item.put(activity.dataKeys[0], user);
        if (key == null) {
            item.put(activity.dataKeys[1], user.getName());
        } else {
            item.put(activity.dataKeys[1], UiUtils.highlightText(activity, user.getName(), key));
        }
        String orgName = user.getOrg_name();
        String separator = WhistleUtils.separator;
        String title;
        // Commas in the plain title become spaces, so "Head,Teacher" reads "Head Teacher".
        if (TextUtils.isEmpty(user.getTitle())) {
            title = "";
        } else {
            title = user.getTitle().replaceAll(",", " ");
        }
        List<String> l_title = user.getL_title();
        // A non-empty l_title replaces the plain title, and subjects are appended after it. With
        // no l_title, subjects alone replace it, and with neither list the plain title is kept.
        // Each entry is joined through TextHelper with a space separator.
        if (CommonUtils.isListNullOrEmpty(l_title)) {
            List<String> l_subject = user.getL_subject();
            if (!CommonUtils.isListNullOrEmpty(l_subject)) {
                title = "";
                for(String subject : l_subject) {
                    title = TextHelper.concatThreeStrings(title, " ", subject);
                }
            }
        } else {
            title = "";
            for (String t_title : l_title) {
                title = TextHelper.concatThreeStrings(title, " ", t_title);
            }
            List<String> l_subject = user.getL_subject();
            if (!CommonUtils.isListNullOrEmpty(l_subject)) {
                for (String subject : l_subject) {
                    title = TextHelper.concatThreeStrings(title, " ", subject);
                }
            }
        }
        // The title text is appended directly to the org name with no separator.
        orgName = orgName + title;

        item.put(activity.dataKeys[2], orgName);
        item.put(activity.dataKeys[3], new AtUserConfirmListener(activity, user));
        item.put(activity.dataKeys[4], user.isTeacher());
        item.put(activity.dataKeys[5], user.isGroupManager());
        item.put("itemType", ITEM_TYPE_MEMBER);
        return item;
    }

    @Override
    public void onBackPressed() {
        // While searching, back closes the search UI instead of leaving the screen.
        if (searching) {
            searchEditText.toggleSearch(false, true);
        } else {
            finish();
        }
    }
}
