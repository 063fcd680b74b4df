/*
 * Searches organizations and users on the server and lets the user select them. Pressing Enter in
 * the search field clears the old results and requests the first page. Each response that matches
 * the current input is turned into row maps in items, keyed by keys, and SubscriptionAdapter shows
 * them in the views listed at the same positions in viewIds. Paging sends loadedCount as the
 * offset, and a full page of 100 allows loading more. Tapping a row's check view flips the
 * selected flag on its bean and sends a local broadcast. The bean is the one SelectionCache
 * already holds when it is selected.
 */
package app.contact.select;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityBean;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.CheckBtnResID;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.SearchEditText;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.OrgTreeCallback;
import app.api.OrgTreeTypeC;
import app.api.ResponseErrorHandler;
import app.album.picker.SelectionCache;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrgSearchFragment extends Fragment implements View.OnKeyListener {
    public Activity activity;
    public SubscriptionAdapter adapter;
    public View contentView;
    public FanrRefreshListView listView;
    public WhistleLoadingView loadingView;
    /**
     * The adapter is built with this same list, so rows must be changed in place with clear and
     * add; replacing the list would disconnect the adapter.
     */
    public List<Map<String, Object>> items = new ArrayList();
    /**
     * Offset for the next page: the server offset of the last matching response plus the number of
     * orgs and users it returned.
     */
    private int loadedCount = 0;

    /**
     * Start value for the result count, so a response for stale search text leaves the count at 0.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * Text highlighted in row names. Enter sets it; clearResults and a failed request blank it.
     */
    public String keyword;

    public int[] layoutIds = new int[]{R.layout.item_list_fm};
    /**
     * Entry i of this array pairs with viewIds[i], and the row maps in requestSearch rely on these
     * positions.
     */
    public String[] keys = new String[]{"name", "head", "show_arrow", "isSelected", "onItemClick", "onCheckedChange", "showUserOrg", "userOrg", "isTeacher"};
    public int[] viewIds;

    {
        // view ids bound to the entries of keys, in the same order
        int[] ids = new int[9];
        ids[0] = R.id.tv_item_name;
        ids[1] = R.id.iv_item_head;
        ids[2] = R.id.iv_item_right;
        // The check view takes both the selection bean (index 3) and its click listener (index 5).
        // Likewise tv_item_desc takes a show flag and its text, and tv_item_name takes the name
        // and the isTeacher flag.
        ids[3] = R.id.cb_item;
        ids[4] = R.id.ll_item;
        ids[5] = R.id.cb_item;
        ids[6] = R.id.tv_item_desc;
        ids[7] = R.id.tv_item_desc;
        ids[8] = R.id.tv_item_name;
        this.viewIds = ids;
    }

    /**
     * Set as the select parent of every org and user bean built from the results.
     */
    public BaseOrgBean searchRoot;
    public SearchEditText searchView;
    public AnanEditText searchInput;

    /**
     * Holds the beans already selected. Result beans that it reports as selected are swapped for
     * the stored instance, so toggling changes the stored selection.
     */
    public SelectionCache selectionHelper;

    /**
     * Needs the views from onCreateView. It blanks keyword and sets the offset back to 0, so the
     * next requestSearch starts at the first page.
     */
    public final void clearResults() {
        this.keyword = "";
        this.loadedCount = 0;
        this.loadingView.reset();
        if (this.items != null) {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }

        this.listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
    }

    public boolean visible;

    public void setExpanded(boolean expanded) {
        this.visible = expanded;
        if (this.contentView != null) {
            this.listView.setVisibility(expanded ? View.VISIBLE : View.GONE);
            (this.contentView.getLayoutParams()).height = expanded ? ViewGroup.LayoutParams.MATCH_PARENT :
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            this.contentView.requestLayout();
        }
    }


    /**
     * Requests the next page after the results already received. The offset is the count of
     * server results received, so a fresh search must clear the results first or it will start
     * mid-list.
     */
    public void requestSearch(String searchStr) {
        this.loadingView.setState(1);
        ApiClient apiClient = ApiClient.getInstance(this.activity);
        int offset;
        // The offset is taken now, before the request starts, and is sent both as a parameter and
        // to OrgTreeCallback.
        offset = this.loadedCount;
        ResponseErrorHandler delegate =  new ResponseErrorHandler(this.loadingView, true) {

            @Override
            public void handleFailure(ApiRequest request) {
                // The inherited failure handling runs first; then keyword is blanked, so the rows
                // already shown keep their highlight but the next page will not highlight.
                super.handleFailure(request);
                OrgSearchFragment.this.keyword = "";
            }

            @Override
            public void handleSuccess(ApiRequest request) {
                // The response data is a DataObject that wraps the OrgTreeBean.
                OrgTreeBean orgTree = (OrgTreeBean) ((DataObject) request.data).getData();
                // A missing tree, or an empty result at offset 0, puts the loading view in state 0
                // and adds no rows.
                if (orgTree == null || (orgTree.getOrg().size() == 0 && orgTree.getUser().size() == 0) && orgTree.getOffset() == 0) {
                    OrgSearchFragment.this.loadingView.setState(0);
                } else {
                    OrgSearchFragment fragment = OrgSearchFragment.this;
                    int resultCount = OrgSearchFragment.INITIAL_VALUE;
                    // ignore responses for a search text that is no longer entered
                    if (orgTree.getSearchStr().equals(fragment.searchInput.getText().toString().trim())) {
                        resultCount = orgTree.getOrg().size();
                        resultCount += orgTree.getUser().size();
                        // Example: offset 0 with 60 orgs and 40 users gives loadedCount 100 and
                        // resultCount 100, so the next page asks for offset 100. The count is
                        // server entries, not rows added.
                        OrgSearchFragment.this.loadedCount = orgTree.getOffset() + resultCount;
                        // Offset 0 means a first page, so the old rows are dropped and a repeated
                        // first page does not append duplicates.
                        if (orgTree.getOffset() == 0 && OrgSearchFragment.this.items.size() > 0) {
                            OrgSearchFragment.this.items.clear();
                        }

                        List orgList = orgTree.getOrg();
                        String parentName;
                        String displayName;
                        if (orgList.size() != 0) {
                            Iterator orgIterator = orgList.iterator();

                            while (orgIterator.hasNext()) {
                                OrgInfoBean orgInfo = (OrgInfoBean) orgIterator.next();
                                // Built fresh for each org. The org gets one row per distinct
                                // recv_user_lable, and the first auth with a label wins. An org
                                // with no auth entries gets no row.
                                Map<String, AuthorityBean> orgAuthMap = new HashMap<>();
                                Iterator authIterator = orgInfo.getAuth().iterator();

                                while (authIterator.hasNext()) {
                                    AuthorityBean orgAuth = (AuthorityBean) authIterator.next();
                                    if (!orgAuthMap.containsKey(orgAuth.getRecv_user_lable())) {
                                        orgAuthMap.put(orgAuth.getRecv_user_lable(), orgAuth);
                                        // Each label row gets its own copy, so the label and the
                                        // selected flag of one row do not change another row.
                                        OrgInfoBean clonedOrg = (OrgInfoBean) orgInfo.clone();
                                        clonedOrg.setRecv_user_lable(orgAuth.getRecv_user_lable());
                                        clonedOrg.setSelectParent(OrgSearchFragment.this.searchRoot);
                                        if (OrgSearchFragment.this.selectionHelper.isSelected(clonedOrg)) {
                                            clonedOrg = (OrgInfoBean) OrgSearchFragment.this.selectionHelper.getSelectedBean(clonedOrg);
                                        }

                                        Map<String, Object> item = new HashMap<>();
                                        parentName = "";
                                        List orgPath = clonedOrg.getOrgPath();
                                        // The parent name exists only when the path has more than
                                        // one entry; it is the entry TextHelper.listFromEnd
                                        // returns for 2. For example, "Class 2" with parent "Grade
                                        // 1" is shown as "Class 2(Grade 1)".
                                        if (orgPath != null && orgPath.size() > 1) {
                                            parentName = ((OrgInfoBean) TextHelper.listFromEnd(orgPath, 2)).getName();
                                        }

                                        if (TextUtils.isEmpty(parentName)) {
                                            displayName = orgInfo.getName();
                                        } else {
                                            displayName = orgInfo.getName() + "(" + parentName + ")";
                                        }
                                        item.put(OrgSearchFragment.this.keys[0], UiUtils.highlightText(OrgSearchFragment.this.activity, displayName, OrgSearchFragment.this.keyword));
                                        // The head shows the org from the response, while the
                                        // selection value and the check listener use the clone or
                                        // the stored selected bean.
                                        item.put(OrgSearchFragment.this.keys[1], orgInfo);
                                        item.put(OrgSearchFragment.this.keys[2], false);
                                        item.put(OrgSearchFragment.this.keys[3], clonedOrg);
                                        item.put(OrgSearchFragment.this.keys[4], new OrgItemClickListener2(fragment));
                                        // The listener holds the same bean as the isSelected
                                        // entry, so flipping it changes what this row shows as
                                        // selected.
                                        SearchInfoOnCheckedChangeListener checkListener = new SearchInfoOnCheckedChangeListener(clonedOrg);
                                        item.put(OrgSearchFragment.this.keys[5], checkListener);
                                        String authorityName = orgAuth.getAuthority_name();
                                        boolean authorityEmpty = TextUtils.isEmpty(authorityName);
                                        // The description shows only when the auth has a non-empty
                                        // authority name, and the authority name is the text.
                                        item.put(OrgSearchFragment.this.keys[6], !authorityEmpty);
                                        item.put(OrgSearchFragment.this.keys[7], authorityName);
                                        item.put(OrgSearchFragment.this.keys[8], false);
                                        OrgSearchFragment.this.items.add(item);
                                    }
                                }
                            }
                        }

                        List userList = orgTree.getUser();
                        if (userList.size() != 0) {
                            Iterator userIterator = userList.iterator();

                            while (userIterator.hasNext()) {
                                OrgUserBean userBean = (OrgUserBean) userIterator.next();
                                // User beans are not cloned. The response bean itself gets
                                // searchRoot as its parent, and each user gives exactly one row.
                                userBean.setSelectParent(OrgSearchFragment.this.searchRoot);
                                OrgUserBean selectedUser;
                                if (OrgSearchFragment.this.selectionHelper.isSelected(userBean)) {
                                    selectedUser = (OrgUserBean) OrgSearchFragment.this.selectionHelper.getSelectedBean(userBean);
                                } else {
                                    selectedUser = userBean;
                                }

                                Map<String, Object> orgUser = new HashMap<>();
                                orgUser.put(OrgSearchFragment.this.keys[0], UiUtils.highlightText(OrgSearchFragment.this.activity, userBean.getName(), OrgSearchFragment.this.keyword));
                                orgUser.put(OrgSearchFragment.this.keys[1], userBean);
                                orgUser.put(OrgSearchFragment.this.keys[2], false);
                                orgUser.put(OrgSearchFragment.this.keys[3], selectedUser);
                                orgUser.put(OrgSearchFragment.this.keys[4], new UserItemClickListener(fragment));
                                String userOrg = "";
                                List userOrgPath = userBean.getOrgPath();
                                if (userOrgPath != null && userOrgPath.size() > 0) {
                                    // The org text is the path entry listFromEnd returns for 1, or
                                    // stays "" when the path is missing or empty.
                                    userOrg = ((OrgInfoBean) TextHelper.listFromEnd(userOrgPath, 1)).getName();
                                }

                                orgUser.put(OrgSearchFragment.this.keys[5], new OrgSearchFragment.UserCheckBoxOnCheckedChangeListener(selectedUser));
                                // The description is always shown for users, even when userOrg is
                                // "".
                                orgUser.put(OrgSearchFragment.this.keys[6], true);
                                orgUser.put(OrgSearchFragment.this.keys[7], userOrg);
                                orgUser.put(OrgSearchFragment.this.keys[8], userBean.isTeacher());
                                OrgSearchFragment.this.items.add(orgUser);
                            }
                        }

                        OrgSearchFragment.this.adapter.notifyDataSetChanged();
                        // The limit sent is 100, so exactly 100 entries means more may exist and
                        // loading more stays enabled. Any other count marks the end of the list.
                        if (resultCount == 100) {
                            OrgSearchFragment.this.listView.finishLoadMore();
                        } else {
                            OrgSearchFragment.this.listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                        }
                    }

                    // Runs for stale responses as well. With no rows, the loading view goes to
                    // state 0; otherwise it is reset.
                    if (OrgSearchFragment.this.items.isEmpty()) {
                        OrgSearchFragment.this.loadingView.setState(0);
                    } else {
                        // Here this.loadingView is the handler's own field, not the fragment's,
                        // because this is the anonymous handler.
                        if (this.loadingView != null) {
                            this.loadingView.reset();
                        }

                    }
                }
            }
        };
        HashMap params = new HashMap();
        params.put("search", searchStr);
        params.put("offset", "" + offset);
        // Must agree with the 100 checked in handleSuccess, which decides whether another page is
        // requested.
        params.put("limit", "100");
        OrgTreeCallback callback = new OrgTreeCallback(apiClient, 100, searchStr, offset, delegate);
        Type type = new OrgTreeTypeC(apiClient).getType();
        // A GET request with request id 100035 to the searchAuthorityInfo action, parsed with the
        // type that OrgTreeTypeC gives.
        AsyncExecutors.execute(new ApiRequest(100035, "m=authority&a=searchAuthorityInfo", params, callback, type, HttpRequest.HttpMethod.GET));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        this.searchRoot = OrgInfoBean.getSearchOrg();
        this.activity = this.getActivity();
        // The selection cache comes from the application instance, so selections made here are
        // shared with the rest of the app.
        this.selectionHelper = WhistleApplication.instance.getDeviceInfo();
        this.selectionHelper.getOrgInfos();
        this.selectionHelper.getOrgUsers();
        this.searchView =  view.findViewById(R.id.fm_search_et);
        this.searchView.setOnStartSearchListener(new SearchFocusListener(this));
        this.searchView.setOnExitSearchListener(new SearchUnfocusListener(this));
        this.loadingView =  view.findViewById(R.id.loading_search);
        this.loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
        this.loadingView.setEmptyWording(R.string.search_results_empty);
        this.searchInput = this.searchView.getSearchEditText();
        // SearchTextWatcher2 fires after 1000 ms without typing.
        this.searchInput.setTimeout(1000L);
        this.searchInput.setOnKeyListener(this);
        // The Enter key is handled by this fragment's onKey.
        this.searchInput.setTimeoutListener(new SearchTextWatcher2(this));
        this.listView = (FanrRefreshListView)view.findViewById(R.id.lv_search_result);
        this.listView.setCanPause(false);
        this.listView.setOnLoadMoreListener(new LoadMoreListener(this));
        Map<Integer, String[]> itemMap = new HashMap();
        itemMap.put(this.layoutIds[0], this.keys);
        Map<Integer, int[]> containerMap = new HashMap();
        containerMap.put(this.layoutIds[0], this.viewIds);
        // Each layout id maps to keys and viewIds, and items is passed as the list, so later
        // changes to items reach the adapter after notifyDataSetChanged.
        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(this.activity, this.items, this.layoutIds, itemMap, containerMap, ImageLoaderUtils.talkPicOptions);
        this.adapter = subscriptionAdapter;
        // The view binder is set after the adapter is built.
        subscriptionAdapter.viewBinder = new OrgTreeItemBinder(this);
        this.listView.setAdapter(subscriptionAdapter);
        this.loadingView.setOnManageListener(new SearchRetryListener2(this));
        return view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Reacts only to the Enter key (key code 66) on key down, so the key up does not start a
        // second search.
        if (keyCode == 66 && event.getAction() == 0) {
            String key = this.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(key)) {
                BottomToast.makeText(this.activity, R.string.search_string_cannot_be_empty, 0).show();
                // Empty or blank text shows a toast and starts no request.
                return false;
            }

            InputMethodManager inputMethodManager = (InputMethodManager)this.searchInput.getContext().getSystemService("input_method");
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(this.searchInput.getApplicationWindowToken(), 0);
            }

            // clearResults blanks keyword, so it must run before keyword is set, or the new rows
            // would lose their highlight. It also sets the offset back to 0 for the first page.
            this.clearResults();
            this.keyword = key;
            this.requestSearch(key);
        }

        // Always returns false, so the key event is never consumed here.
        return false;
    }

    /**
     * Check view listener for org rows: it flips the selected flag on the bean the row shows and
     * changes the clicked view's image, so the view must be an ImageView.
     */
    public class SearchInfoOnCheckedChangeListener implements View.OnClickListener {
        public OrgInfoBean org;

        public SearchInfoOnCheckedChangeListener(OrgInfoBean org) {
            this.org = org;
        }

        @Override
        public void onClick(View buttonView) {
            boolean selected = this.org.isSelected();
            this.org.setSelected(!selected);
            int checkBtnResId;
            if (!selected) {
                checkBtnResId = CheckBtnResID.CHECKED.getResId();
            } else {
                checkBtnResId = CheckBtnResID.UNCHECKED.getResId();
            }

            ((ImageView) buttonView).setImageResource(checkBtnResId);
            // Sends the local broadcast action for selection changes made from search.
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.update_selected_user_from_search");
        }
    }

    /**
     * Check view listener for user rows: it flips the selected flag on the shown user bean, which
     * may be the stored selected bean, and changes the clicked ImageView's image.
     */
    public class UserCheckBoxOnCheckedChangeListener implements View.OnClickListener {
        public OrgUserBean user;

        public UserCheckBoxOnCheckedChangeListener(OrgUserBean user) {
            this.user = user;
        }

        @Override
        public void onClick(View buttonView) {
            boolean selected = this.user.isSelected();
            this.user.setSelected(!selected);
            int checkBtnResId;
            if (!selected) {
                checkBtnResId = CheckBtnResID.CHECKED.getResId();
            } else {
                checkBtnResId = CheckBtnResID.UNCHECKED.getResId();
            }

            ((ImageView) buttonView).setImageResource(checkBtnResId);
            // Sends the same broadcast action as the org listener.
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.update_selected_user_from_search");
        }
    }

}
