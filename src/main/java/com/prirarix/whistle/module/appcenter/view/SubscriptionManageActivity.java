/*
 * Pages the subscribable apps from the search endpoint into map rows for SubscriptionAdapter.
 * Pull-to-refresh reloads page one, and load-more asks for the next page starting at the current
 * row count. Each row carries a SubscribeClickListener that holds the row map itself. A
 * NativeAppManager listener, present only while registered, updates matching rows when a follow
 * state changes. isRefreshing and isSearching change how a load shows progress and what the back
 * key does, and onDestroy always removes the listener.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;

import app.account.ui.SubscribeClickListener;
import app.api.AllSchoolAppListTypeB;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.appcenter.comment.AppDetailClickListener;
import app.appcenter.comment.AppSearchFragment;
import app.appcenter.comment.SubscriptionRefreshListener;
import app.appcenter.comment.SubscriptionRefreshListener2;
import app.appcenter.comment.SubscriptionSearchCollapseListener;
import app.appcenter.comment.SubscriptionSearchExpandListener;
import app.appcenter.comment.SubscriptionViewBinder;
import app.notice.ui.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps whose messages I can subscribe to, page by page, each with a subscribe switch; the
 * search bar on top searches them (AppSearchFragment in subscription mode).
 */
public class SubscriptionManageActivity extends SwipeBackActivity {

    /**
     * Used both as the request limit and as the test for the last page.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * A result for this request code reloads the first page, whatever the result code is.
     */
    public static final int REQUEST_APP_DETAIL = 194;

    public int[] layoutIds = new int[]{R.layout.subscription_manage_list_item};
    /**
     * Row keys; key i fills view i of viewIds. keys[4] is the subscription flag, which
     * SubscribeClickListener rewrites after a change.
     */
    public String[] keys = new String[]{"app_icon", "app_name", "app_describe", "item_click",
            "isSubscription", "subscriptionClick", "hide_btn"};
    /**
     * The last three keys all bind to the same add_subscription view, supplying its state, its
     * click listener and a flag taken from getIssubscription.
     */
    public int[] viewIds = new int[]{R.id.app_icon, R.id.app_name, R.id.app_describe, R.id.container,
            R.id.add_subscription, R.id.add_subscription, R.id.add_subscription};

    public List<Map<String, Object>> dataList = new ArrayList<>();
    public SubscriptionAdapter adapter;
    public FanrRefreshListView listView;
    public AppSearchFragment searchFragment;

    public boolean isRefreshing = false;
    /**
     * While this is true, the back key closes the search instead of the activity.
     */
    public boolean isSearching = false;
    /**
     * Keeps appListener from being added to the manager's list twice.
     */
    public boolean appListenerRegistered = false;

    /**
     * While searching, subscriptions changed in the search results are copied into this list.
     */
    public NativeAppManager.NativeAppListener appListener = new NativeAppManager.NativeAppListener() {
        @Override
        public void onCollectionAdded(String appId, boolean collect) {
        }

        @Override
        public void onCollectionRemoved(String appId, boolean collect) {
        }

        @Override
        public void onFollowChanged(AppBean app, boolean follow) {
            // Rows are found by the "app_id" value that createItem stores. The first match is
            // updated in both the row map and its AppBean, and the scan stops there.
            for (Map<String, Object> item : dataList) {
                if (app.getApp_id().equals(item.get("app_id"))) {
                    item.put(keys[4], follow);
                    ((AppBean) item.get("app")).setIssubscription(follow);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            // No row shows this app, so page one is loaded again.
            loadApps(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_manage);
        setIphoneTitle(R.string.subscription_manage);
        setHideIMEWithoutEt(true);

        listView = (FanrRefreshListView) findViewById(R.id.subscription_list);
        Map<Integer, String[]> keyMap = new HashMap<>();
        keyMap.put(layoutIds[0], keys);
        Map<Integer, int[]> viewIdMap = new HashMap<>();
        viewIdMap.put(layoutIds[0], viewIds);
        adapter = new SubscriptionAdapter(this, dataList, layoutIds, keyMap, viewIdMap, ImageLoaderUtils.headOptions);
        adapter.viewBinder = new SubscriptionViewBinder(this);
        listView.setAdapter(adapter);
        listView.setOnPullRefreshListener(new SubscriptionRefreshListener2(this));
        listView.setOnLoadMoreListener(new SubscriptionRefreshListener(this, 0));

        searchFragment = new AppSearchFragment();
        // The search fragment is configured before it is added, so these fields are already set
        // when it starts.
        searchFragment.mode = 1;
        searchFragment.resultView = findViewById(R.id.subscription_search_container);
        searchFragment.searchStartCallback = new SubscriptionSearchExpandListener(this);
        searchFragment.searchExitCallback = new SubscriptionSearchCollapseListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.subscription_search_container, searchFragment).commit();

        // The first load of page one shows the full-screen loading state, because isRefreshing is
        // still false.
        loadApps(false);
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    /**
     * Loads the first page again, or with loadMore the page after the rows already shown.
     */
    public void loadApps(final boolean loadMore) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "");
        params.put("list_type", "subscription");
        params.put("limit", String.valueOf(PAGE_SIZE));
        // Example: with 40 rows shown, load-more asks for offset 40 and limit 20; every other load
        // starts at offset 0.
        params.put("offset", String.valueOf(loadMore ? dataList.size() : 0));
        // A pull refresh shows its own indicator, so the full-screen loading state is set only for
        // a plain first-page load.
        if (!loadMore && !isRefreshing) {
            setLoadingViewState(1);
        }
        // Load-more passes no loading view, so only first-page loads drive actLoadingView.
        ResponseErrorHandler callback = new ResponseErrorHandler(loadMore ? null : actLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                super.handleSuccess(request);
                GetAllSchoolAppResultBean result = (GetAllSchoolAppResultBean) ((DataObject) request.data).getData();
                List<AppBean> apps = result == null ? null : result.getList_data();
                if (!loadMore) {
                    // Rows are cleared only once the first page arrives, so the old list stays
                    // visible during the request, and the list's load-more state is reset for the
                    // new sequence of pages.
                    dataList.clear();
                    listView.resetLoadMore();
                }
                if (apps != null) {
                    for (AppBean appBean : apps) {
                        dataList.add(createItem(appBean));
                    }
                }
                // A short page, such as 13 apps, or a missing list marks the end, so load-more
                // stops asking.
                if (apps == null || apps.size() < PAGE_SIZE) {
                    listView.setNoMoreState(FanrRefreshListView.NoMoreHandler.NO_MORE_LOAD_NOT_SHOW_FOOTER_VIEW);
                }
                loadFinished();
                // An empty first page sets loading state 0 instead of showing an empty list.
                if (dataList.isEmpty()) {
                    setLoadingViewState(0);
                }
            }

            @Override
            public void handleFailure(ApiRequest request) {
                super.handleFailure(request);
                // A failure still ends the refresh and load-more indicators, and the rows already
                // loaded stay.
                loadFinished();
            }
        };
        AsyncExecutors.execute(new ApiRequest(400006, "m=app&a=search", params, callback,
                new AllSchoolAppListTypeB(ApiClient.getInstance()).getType(), HttpRequest.HttpMethod.GET));
    }

    /**
     * Ends whichever indicator is running: the load-more footer always, and pull refresh only when
     * one was started. It then redraws the rows.
     */
    public final void loadFinished() {
        listView.finishLoadMore();
        if (isRefreshing) {
            isRefreshing = false;
            listView.setPullRefreshing(false);
        }
        adapter.notifyDataSetChanged();
    }

    public final Map<String, Object> createItem(AppBean appBean) {
        Map<String, Object> item = new HashMap<>();
        item.put(keys[0], appBean.getIcon());
        item.put(keys[1], appBean.getApp_name());
        item.put(keys[2], appBean.getDescribe());
        item.put(keys[3], new AppDetailClickListener(this, 500, appBean));
        item.put(keys[4], appBean.isSubscribe());
        // The row map itself is handed to this row's listener, and that is how the listener
        // reaches this row's values.
        item.put(keys[5], new SubscribeClickListener(this, appBean, application.nativeAppManager, listView, item, keys, adapter));
        item.put(keys[6], appBean.getIssubscription());
        // "app_id" and "app" are bound to no view; appListener uses them to find and update rows.
        item.put("app_id", appBean.getApp_id());
        item.put("app", appBean);
        return item;
    }

    public void registerAppListener() {
        if (!appListenerRegistered) {
            appListenerRegistered = true;
            application.nativeAppManager.listeners.add(appListener);
        }
    }

    public void unregisterAppListener() {
        // Removes the listener even when it was not registered, and clears the flag so a later
        // register adds it again.
        appListenerRegistered = false;
        application.nativeAppManager.listeners.remove(appListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APP_DETAIL) {
            loadApps(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (isSearching) {
            // Back while searching collapses the search bar and keeps the activity open.
            searchFragment.searchEditText.toggleSearch(false, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, the manager's listener list would keep this activity and keep
        // calling into its rows.
        unregisterAppListener();
    }
}
