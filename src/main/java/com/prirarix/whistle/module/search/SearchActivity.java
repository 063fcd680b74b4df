/*
 * Searches apps and notices for a keyword and lists the results in a four-column grid. The input
 * and button listeners are built with this activity. search() starts an Rx chain bound to
 * SearchPresenter and moves the keyword to the front of a history list kept in LocalPrefs. Results
 * arrive through showSearchResults, showNoticeResults or showSearchHistory. These either store
 * lists in cachedResults before refreshResultList rebuilds the shared items list, or rewrite items
 * directly; then resultAdapter is notified. A local broadcast receiver reruns the notice search
 * when a notice or app message is canceled.
 */
package com.prirarix.whistle.module.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.page.MvpPresenter;
import app.util2.LocalBroadcastUtils;
import app.api.SchoolAppSubscriber;
import app.database.LocalPrefs;
import app.album.picker.NoticeManager;
import app.album.picker.NoticeTitleSearchTask;
import app.notice.util.AppLogger;
import app.client.core.module.search.SearchCancelClickListener;
import app.client.core.module.search.SearchCleanClickListener;
import app.client.core.module.search.SearchItemClickListener;
import app.client.core.module.search.SearchKeyListener;
import app.client.core.module.search.SearchManageListener;
import app.client.core.module.search.SearchSpanSizeLookup;
import app.client.core.module.search.SearchTextWatcher;
import app.client.core.module.search.SearchTimeoutListener;
import app.client.core.module.search.adapter.SearchResultAdapter;
import app.client.core.module.search.model.SearchItem;
import app.client.core.module.search.presenter.SearchErrorConsumer;
import app.client.core.module.search.presenter.SearchHistoryTypeToken;
import app.client.core.module.search.presenter.SearchPresenter;
import app.client.core.module.search.presenter.SearchResultCallback;
import app.client.core.module.search.presenter.SearchResultConsumer;
import app.client.core.module.search.view.SearchView;
import app.notice.util.CommonUtils;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/core/main/search")
public class SearchActivity extends IphoneTitleBarActivity implements SearchView {

    public final String tag = SearchActivity.class.getSimpleName();

    /**
     * The adapter received this list object at creation; every update clears and refills it in
     * place, then notifies the adapter.
     */
    public List<SearchItem> items;

    public AnanEditText searchEditText;
    public View cancelButton;
    public View cleanButton;
    public WhistleLoadingView loadingView;
    public SearchResultAdapter resultAdapter;

    /**
     * Holds the latest app and notice lists under key_app_list and key_notice_list; a key is
     * absent when its list was null or empty.
     */
    public Map<String, List<SearchItem>> cachedResults;
    /**
     * Set when a search starts and cleared only in refreshResultList. While it is true, search()
     * records the keyword in currentKeyword but runs no query.
     */
    public boolean searching = false;
    public String lastKeyword = "";
    public String currentKeyword;

    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ("com.prirarix.whistle.action_notice_is_canceled".equals(intent.getAction())
                    || "com.prirarix.whistle.action_app_msg_is_canceled".equals(intent.getAction())) {
                // Reruns only the notice title search, posted to the notice manager's dbHandler;
                // SearchResultCallback returns the result to the presenter.
                if (!TextUtils.isEmpty(currentKeyword) && mPresenter != null) {
                    // Search the notices again for the current keyword
                    SearchPresenter presenter = (SearchPresenter) mPresenter;
                    NoticeManager noticeManager = WhistleApplication.instance.userInfoStore;
                    SearchResultCallback callback = new SearchResultCallback(presenter);
                    noticeManager.dbHandler.post(new NoticeTitleSearchTask(noticeManager, currentKeyword, callback));
                }
            }
        }
    };

    public SearchActivity() {
        items = new ArrayList<SearchItem>();
        cachedResults = new HashMap<String, List<SearchItem>>();
    }

    public final SearchItem createHeaderItem(String text) {
        SearchItem headerItem = new SearchItem();
        // Type 1 marks a header row; refreshResultList also uses an empty type-0 item, and
        // showSearchHistory uses type 4 for the history block.
        headerItem.itemType = 1;
        headerItem.content = text;
        return headerItem;
    }

    public final void refreshResultList() {
        items.clear();
        List<SearchItem> appList = cachedResults.get("key_app_list");
        List<SearchItem> noticeList = cachedResults.get("key_notice_list");
        // When both lists are empty, offline shows loading state 4 and online shows the empty
        // wording in state 0. items stays cleared, so old rows disappear.
        if (CommonUtils.isListNullOrEmpty(appList) && CommonUtils.isListNullOrEmpty(noticeList)) {
            if (!WhistleUtils.isNetworkAvailable(this)) {
                loadingView.setState(4);
            }
            else {
                AppLogger.info(tag, "no data show empty view");
                loadingView.setEmptyWording(R.string.search_results_empty);
                loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                loadingView.setState(0);
            }
            searching = false;
            resultAdapter.notifyDataSetChanged();
            return;
        }
        if (!CommonUtils.isListNullOrEmpty(appList)) {
            // For example, three app hits give a header reading the app label followed by "(3)",
            // then those three items.
            items.add(createHeaderItem(getString(R.string.core_search_app) + "(" + appList.size() + ")"));
            items.addAll(appList);
        }
        if (!CommonUtils.isListNullOrEmpty(noticeList)) {
            // An empty type-0 item always precedes the notice header, whether or not app rows were
            // added.
            SearchItem headerItem = new SearchItem();
            headerItem.itemType = 0;
            items.add(headerItem);
            SearchItem noticeHeader = createHeaderItem(getString(R.string.core_search_notification) + "(" + noticeList.size() + ")");
            noticeHeader.isNoticeHeader = true;
            items.add(noticeHeader);
            items.addAll(noticeList);
        }

        // Every row, including headers, receives the keyword the results were shown for.
        for (SearchItem item: items) {
            item.keyword = currentKeyword;
        }

        searching = false;
        loadingView.setVisibility(View.GONE);

        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Same history load as in onCreate, but it also hides the loading view first when one is set.
     */
    public static void loadSearchHistory(SearchActivity activity) {
        if (activity.loadingView != null) {
            activity.loadingView.setVisibility(View.GONE);
        }
        MvpPresenter presenter = (SearchPresenter) activity.mPresenter;
        String historyListJson = LocalPrefs.getString2("key_recent_search_history_list", "");
        ((SearchView) presenter.view).showSearchHistory(historyListJson);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_search);

        hideIphoneTitleBar();

        searchEditText = (AnanEditText) findViewById(R.id.item_search_et);
        cancelButton = findViewById(R.id.btn_search_cancel);
        cleanButton = findViewById(R.id.item_search_clean_btn);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.act_search_rv_result);
        loadingView = (WhistleLoadingView) findViewById(R.id.fm_search_loading);

        // Set up the RecyclerView
        resultAdapter = new SearchResultAdapter(this, items);
        // Four spans per row; SearchSpanSizeLookup decides how many spans each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new SearchSpanSizeLookup(this));
        recyclerView.setAdapter(resultAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        searchEditText.setTimeoutListener(new SearchTimeoutListener(this));
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        cleanButton.setOnClickListener(new SearchCleanClickListener(this));
        cancelButton.setOnClickListener(new SearchCancelClickListener(this));
        loadingView.setOnManageListener(new SearchManageListener(this));
        resultAdapter.itemClickListener = new SearchItemClickListener(this);

        // Registered here and unregistered in onDestroy.
        LocalBroadcastUtils.registerActions(cancelReceiver, "com.prirarix.whistle.action_notice_is_canceled",
                "com.prirarix.whistle.action_app_msg_is_canceled");

        // Show the saved search history
        MvpPresenter presenter = (SearchPresenter) mPresenter;
        // Empty when no history was saved; showSearchHistory then returns without changing items.
        String historyListJson = LocalPrefs.getString2("key_recent_search_history_list", "");
        ((SearchView) presenter.view).showSearchHistory(historyListJson);

        setHideIMEWithoutEt(true);
    }

    @Override
    public MvpPresenter initPresenter() {
        return new SearchPresenter<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(cancelReceiver);
    }

    @Override
    public void showSearchHistory(String historyListJson) {
        if (TextUtils.isEmpty(historyListJson)) {
            return;
        }
        items.clear();
        items.add(createHeaderItem(getString(R.string.search_history)));
        SearchItem item = new SearchItem(historyListJson);
        item.itemType = 4;
        items.add(item);
        resultAdapter.notifyDataSetChanged();
    }

    public void search(String keywords) {
        currentKeyword = keywords;
        // Empty keywords, or a search already running, skip both the query and the history update,
        // although currentKeyword was already set above.
        if (!TextUtils.isEmpty(keywords) && !searching) {
            loadingView.setState(1);
            searching = true;
            SearchPresenter<SearchView> presenter = (SearchPresenter<SearchView>) mPresenter;
            // No subscribeOn is applied, so subscribing runs the source's subscribe on the calling
            // thread.
            new ObservableCreate<>(new SchoolAppSubscriber(keywords))
                    .flatMap(new SearchResultConsumer(presenter, keywords))
                    .subscribe(new SearchErrorConsumer(presenter, keywords));

            // Move the keyword to the top of the saved search history
            String historyListJson = LocalPrefs.getString2("key_recent_search_history_list", "");
            Type type = new SearchHistoryTypeToken(presenter).getType();
            List<String> historyList = (List<String>) WhistleUtils.gson.fromJson(historyListJson, type);
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
            String existing = null;
            // Scans the whole list and keeps the last equal entry; for example, ["b","a"] searched
            // with "a" becomes ["a","b"].
            for (String history : historyList) {
                if (history.equals(keywords)) {
                    existing = history;
                }
            }
            if (existing != null) {
                historyList.remove(existing);
            }
            historyList.add(0, keywords);
            // Caps saved history at 18 entries; a 19th entry drops the oldest keyword from the
            // tail.
            LocalPrefs.putObject("key_recent_search_history_list",
                    historyList.size() > 18 ? historyList.subList(0, 18) : historyList);
        }
    }

    @Override
    public void showSearchResults(List<SearchItem> currentAppResultList, List<SearchItem> noticeResults) {
        // A null or empty list removes its key, so refreshResultList treats it as missing.
        cachedResults.remove("key_app_list");
        if (!CommonUtils.isListNullOrEmpty(currentAppResultList)) {
            cachedResults.put("key_app_list", currentAppResultList);
        }

        cachedResults.remove("key_notice_list");
        if (!CommonUtils.isListNullOrEmpty(noticeResults)) {
            cachedResults.put("key_notice_list", noticeResults);
        }
        refreshResultList();
    }

    @Override
    public void showNoticeResults(List<SearchItem> noticeResults) {
        // Only notices are replaced; cached app results from the last full search remain.
        cachedResults.remove("key_notice_list");
        if (!CommonUtils.isListNullOrEmpty(noticeResults)) {
            cachedResults.put("key_notice_list", noticeResults);
        }
        refreshResultList();
    }
}
