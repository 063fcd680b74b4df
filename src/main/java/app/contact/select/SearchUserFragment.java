/*
 * Provides user search inside the contacts screen. Pressing Enter, pausing while typing, or
 * tapping retry leads to a paged request, and the matching users and organisations come back as
 * adapter rows. Rows accumulate in resultData, which is the adapter builder's own data list, so
 * appending there and notifying the adapter is how the list grows. Each request uses the current
 * row count as its offset and a limit of 100. A reply with exactly 100 items keeps load-more open,
 * and any other count shows the no-more footer. A reply is applied only if its search string still
 * matches the text in the box.
 */
package app.contact.select;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.OrgTreeCallback2;
import app.api.OrgTreeTypeToken;
import app.api.ResponseErrorHandler;
import app.inject.AppBasePresenter;
import app.notice.util.AnalyticsHelper;
import app.notice.util.OrgTreeAdapterBuilder;
import app.widget.BottomToast;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.common.widget.SearchEditText;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索用户
 *
 */
public class SearchUserFragment extends AppBasePresenter implements View.OnKeyListener {

    /**
     * setPanelVisible switches this view's height between match-parent and wrap-content. The
     * resize is skipped while the view is null.
     */
    public View rootView;

    /**
     * This is the same list object as the builder's dataList, so edits here are what the adapter
     * shows after notifyDataSetChanged.
     */
    public List<Map<String, Object>> resultData;
    public BaseAdapter resultAdapter;

    public Activity activity;
    public AnanEditText searchEditText;
    /**
     * Keyword handed to buildItems for each page. It is reset to empty by clearResults and by a
     * failed request.
     */
    public String currentKeyword;

    /**
     * Build flag passed to buildItems for every page.
     */
    public static final int FLAG_NONE = 0;


    public SearchEditText searchView;
    public FanrRefreshListView resultListView;
    public WhistleLoadingView loadingView;
    public TextView phoneTextView;

    /**
     * Trimmed text captured on Enter, from which currentKeyword is copied.
     */
    public String keyword;
    /**
     * Overwritten by every successful reply, whether or not that reply is applied.
     */
    public OrgTreeBean orgTree;

    public OrgTreeAdapterBuilder searchAdapterHelper;
    public Space spaceView;

    public SearchUserFragment() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        activity = getActivity();

        searchView = (SearchEditText) view.findViewById(R.id.fm_search_et);
        phoneTextView = (TextView) view.findViewById(R.id.txt_search_phone);
        spaceView = (Space) view.findViewById(R.id.space_one);
        searchView.setOnStartSearchListener(new SearchListener(this));
        searchView.setOnExitSearchListener(new SearchClearListener(this));
        searchEditText = searchView.getSearchEditText();
        searchEditText.setTimeout(1000);
        searchEditText.setOnKeyListener(this);
        loadingView = (WhistleLoadingView) view.findViewById(R.id.loading_search);
        resultListView = (FanrRefreshListView) view.findViewById(R.id.lv_search_result);
        searchAdapterHelper = new OrgTreeAdapterBuilder((ContactsFragment) getParentFragment(), activity);
        // The adapter starts from an empty tree. Its backing list is then taken from the builder
        // so that later pages can be appended to it directly.
        resultAdapter = searchAdapterHelper.buildAdapter(new OrgTreeBean(), true, 0);
        resultData = searchAdapterHelper.dataList;
        resultListView.setAdapter(resultAdapter);

        /**
         *  点击loadingView 空试图的时候调用
         */
        loadingView.setOnManageListener(new SearchRetryListener(this));
        /**
         * 搜索框跟搜索View的联动
         * */
        searchEditText.setTimeoutListener(new SearchTextWatcher(this));
        /**
         * 上拉刷新更多
         */
        resultListView.setOnLoadMoreListener(new RefreshSearchListener(this));
        phoneTextView.setOnClickListener(new PhoneSearchClickListener(this));
        return view;

    }

    public void search(String keyword) {
        loadingView.setState(1);
        ApiClient apiClient = ApiClient.getInstance(activity);
        // The offset is the number of rows already listed. For example, with 100 rows showing, the
        // next request starts at 100. clearResults empties the list first, so a new keyword starts
        // at 0.
        int offset = resultData.size();
        // This handler closes over the fragment's fields, so the search box text it checks is read
        // when the reply arrives, not when the request is sent.
        ResponseErrorHandler handler = new ResponseErrorHandler(loadingView, false) {
                    @Override
                    public void handleFailure(ApiRequest request) {
                        super.handleFailure(request);
                        // After a failure, later pages build their items with an empty keyword
                        // until a new search sets it again.
                        currentKeyword = "";
                    }

                    @Override
                    public void handleSuccess(ApiRequest request) {
                        if (loadingView != null) loadingView.reset();
                        DataObject response = (DataObject) request.data;
                        orgTree = (OrgTreeBean) response.getData();
                        if (orgTree == null) {
                            BottomToast.makeText(activity, R.string.network_data_get_failed, Toast.LENGTH_SHORT).show();
                            loadingView.setState(2);
                        } else if (orgTree.getSearchStr().equals(searchEditText.getText().toString().trim())) {
                            final int orgCount = orgTree.getOrg().size();
                            final int userCount = orgTree.getUser().size();
                            final int loadCount = orgCount + userCount;
                            // Only an empty first page counts as no results. An empty later page
                            // goes to the append branch, adds nothing, and shows the no-more
                            // footer.
                            if (orgTree.getOrg().size() == 0 && orgTree.getUser().size() == 0
                                    && orgTree.getOffset() == 0) {
                                final String orgErrorMsg = orgTree.getOrgErrorMsg();
                                // Error text from the server replaces the default empty wording
                                // when it is present.
                                loadingView.setEmptyWording(TextUtils.isEmpty(orgErrorMsg)
                                        ? getString(R.string.search_results_empty) : orgErrorMsg);
                                loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                                loadingView.setState(0);
                                resultAdapter.notifyDataSetChanged();
                            } else {
                                // A first page replaces the old rows, and later pages are appended
                                // after them.
                                if (orgTree.getOffset() == 0)
                                    resultData.clear();
                                resultData.addAll(searchAdapterHelper.buildItems(orgTree, currentKeyword, FLAG_NONE));
                                resultAdapter.notifyDataSetChanged();
                                // Exactly 100 items, the request limit, suggests more may exist.
                                // For example, 60 organisations plus 40 users keeps load-more
                                // open, while 99 items shows the no-more footer.
                                if (loadCount == 100) {
                                    resultListView.finishLoadMore();
                                } else {
                                    resultListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
                                }
                            }
                        }
                    }
                };
        // All parameters are strings, so the offset is turned into text by concatenation.
        HashMap params = new HashMap<>();
        params.put("search", keyword);
        params.put("range", "user");
        params.put("offset", "" + offset);
        params.put("limit", "100");
        // The callback is given the same limit, keyword and offset as the request parameters.
        OrgTreeCallback2 callback = new OrgTreeCallback2(apiClient, 100, keyword, offset, handler);
        Type type = new OrgTreeTypeToken(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100003, "m=orginfo&a=searchUsrOrOrgInfo", params, callback, type,
                HttpRequest.HttpMethod.GET));
    }


    /**
     * This also puts the footer in the no-more state, where it stays until a reply with a full
     * page calls finishLoadMore. resultData is null only before createContentView runs.
     */
    public final void clearResults() {
        currentKeyword = "";
        loadingView.reset();
        if (resultData != null) {
            resultData.clear();
            resultAdapter.notifyDataSetChanged();
        }
        resultListView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_SHOW_FOOTER_VIEW);
    }

    public void setPanelVisible(boolean visible) {
        if (rootView != null) {
            /** 搜索的时候 展示search */
            resultListView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // -1 and -2 are the layout params MATCH_PARENT and WRAP_CONTENT, so an open panel
            // fills its parent and a closed one wraps its content.
            rootView.getLayoutParams().height = visible ? -1 : -2;
            rootView.requestLayout();
        }
        if (visible) {
            // The analytics event is counted each time the panel opens, even when rootView is
            // null.
            AnalyticsHelper.onCountEventWithParams(context, "049", AnalyticsHelper.domainParams());
        }
    }



    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 如果是回车键
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 获取编辑框的内容
            keyword = searchEditText.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                BottomToast.makeText(activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                // Returning false leaves the key event to default handling here and after a
                // search.
                return false;
            }
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchEditText.getApplicationWindowToken(), 0);
            }
            // clearResults empties currentKeyword, so it has to run before the new keyword is
            // assigned, or the keyword would be wiped.
            clearResults();
            //搜索联系人
            currentKeyword = keyword;
            search(currentKeyword);
        }
        return false;
    }





}
