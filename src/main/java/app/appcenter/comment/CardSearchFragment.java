/*
 * Searches cards by keyword and lists the matches, with each row built as a key-value map that a
 * SubscriptionAdapter binds to the row views. The search widget, key, text and retry handlers are
 * separate listener classes that call back into this fragment's public fields and searchCards.
 * Each successful search rebuilds cardList and appList from the response. A local broadcast
 * receiver, registered when the content view is created and removed in onDestroy, updates a row's
 * added state or removes a disabled app's row without a new search.
 */
package app.appcenter.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.SearchEditText;
import com.prirarix.whistle.module.appcenter.view.CardManageActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.inject.AppBasePresenter;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.UiUtils;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint({"UseSparseArrays" })
public class CardSearchFragment extends AppBasePresenter {
    public static final int DEFAULT_CODE = 0;

    public CardManageActivity manageActivity;

    public SearchEditText searchView;
    public AnanEditText searchEditText;

    public WhistleLoadingView searchLoadingView;

    public android.widget.ListView listView;

    public SearchEditText.OnStartSearchListener searchStartListener;
    public SearchEditText.OnExitSearchListener searchExitListener;

    // itemKeys and itemViewIds are parallel, so the key at index i is bound to the view id at
    // index i. The add button's id appears twice: once for the click listener and once for the
    // Boolean added state that CardAddViewBinder handles.
    public String[] itemKeys = {"IMAGE_HEAD_PATH", "card_name", "btn_card_add", "card_add_status", "item_click"};
    public int[] itemViewIds = {R.id.card_icon, R.id.txt_card_name, R.id.btn_card_add, R.id.btn_card_add, R.id.container};
    public int[] itemLayouts = {R.layout.item_card_manage};

    // Holds one map per result row. Besides the itemKeys entries, each map stores the app id under
    // both "APP_ID" and "app_id", which the two lookups below use.
    public List<Map<String, Object>> cardList = new ArrayList<Map<String, Object>>();

    public List<AppBean> appList = new ArrayList<AppBean>();

    public String keyword;

    public SubscriptionAdapter cardAdapter;

    public View rootView;

    public View contentView;

    public String searchKeyword;

    // Scans all rows without stopping and returns the last one whose "APP_ID" equals appId, or
    // null when none does.
    public static Map findCardByAppId(CardSearchFragment owner, String appId) {
        Map cardItem = null;
        for (Map map : owner.cardList) {
            if (map.get("APP_ID").equals(appId)) {
                cardItem = map;
            }
        }
        return cardItem;
    }

    // Returns the first row whose "app_id" equals appId, or null. Rows from searchCards hold the
    // same id under both keys, so both lookups find the same row unless an id repeats.
    public static Map findItemByAppId(CardSearchFragment owner, String appId) {
        for(Map map : owner.cardList){
            if(((String)map.get("app_id")).equals(appId))return map;
        }
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_common,container,false);

        searchView = (SearchEditText) rootView.findViewById(R.id.fm_search_et);
        searchEditText = searchView.getSearchEditText();
        searchLoadingView = (WhistleLoadingView) rootView.findViewById(R.id.fm_search_loading);
        listView = (ListView) rootView.findViewById(R.id.fm_search_lv_result);

        // The adapter takes per-layout tables of keys and view ids; with only one row layout, each
        // map holds a single entry.
        Map<Integer, String[]> contents = new HashMap<>();
        Map<Integer, int[]> views = new HashMap<>();
        contents.put(itemLayouts[0], itemKeys);
        views.put(itemLayouts[0], itemViewIds);
        cardAdapter = new SubscriptionAdapter(activity, cardList, itemLayouts, contents, views, ImageLoaderUtils.headOptions);
        cardAdapter.viewBinder = new CardAddViewBinder(CardSearchFragment.this);
        listView.setAdapter(cardAdapter);

        // The receiver is registered only once the views exist, since its handlers touch
        // cardAdapter and searchLoadingView.
        LocalBroadcastUtils.registerActions(receiver,
                "com.prirarix.whistle.action_card_add_state_changed",
                "com.prirarix.whistle.action_receive_app_disable");

        searchView.setOnStartSearchListener(new SearchExpandListener(CardSearchFragment.this));
        searchView.setOnExitSearchListener(new SearchCollapseListener(CardSearchFragment.this));
        //搜索文本监听
        searchEditText.setTimeoutListener(new SearchTextWatcher(CardSearchFragment.this));
        searchEditText.setOnKeyListener(new SearchSubmitKeyListener(CardSearchFragment.this));
        searchLoadingView.setOnManageListener(new RetryListener(CardSearchFragment.this));

        return rootView;
    }

    // Sets the loading view to state 1, strips any debug prefix for highlighting, then requests
    // card-type apps. The success callback rebuilds the rows.
    public void searchCards(String keyword) {
        searchLoadingView.setState(1);
        searchKeyword = keyword;
        Locale locale = Locale.getDefault();
        // 去掉调试指令前缀
        if (keyword.length() > 6 && keyword.toUpperCase(locale).startsWith("//TEST")) {
            searchKeyword = keyword.substring(6);
        } else if (keyword.length() > 5 && keyword.toUpperCase(locale).startsWith("//DEV")) {
            searchKeyword = keyword.substring(5);
        }
        ApiClient api = ApiClient.getInstance();
        ResponseErrorHandler callback = new ResponseErrorHandler(searchLoadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                DataObject<GetAllSchoolAppResultBean> obj = (DataObject<GetAllSchoolAppResultBean>) request.data;
                GetAllSchoolAppResultBean resultBean = obj.getData();
                // An empty result clears the rows and notifies the adapter; the empty state view is
                // then shown.
                if (resultBean == null || resultBean.getList_data() == null || resultBean.getList_data().size() == 0) {
                    cardList.clear();
                    cardAdapter.notifyDataSetChanged();
                    searchLoadingView.setEmptyWording(R.string.search_results_empty);
                    searchLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                    searchLoadingView.setState(0);
                    return;
                }
                // For a non-empty result the loading view is reset and every row is rebuilt from
                // scratch, so rows from an earlier search never survive.
                searchLoadingView.reset();
                cardList.clear();

                for (AppBean bean : resultBean.getList_data()) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("APP_ID", bean.getApp_id());
                    map.put(itemKeys[0], bean.getIcon());
                    // The name is stored highlighted against searchKeyword, the keyword after
                    // prefix stripping.
                    map.put(itemKeys[1], UiUtils.highlightText(activity, bean.getApp_name(), searchKeyword));
                    // Both row listeners get 500 as the interval passed to their constructors.
                    map.put(itemKeys[2], new AddCardClickListener(CardSearchFragment.this, 500, bean));
                    map.put(itemKeys[3], bean.isAddCard());
                    map.put(itemKeys[4], new CardItemClickListener(CardSearchFragment.this, 500, bean));
                    map.put("app_id", bean.getApp_id());
                    cardList.add(map);
                }
                // appList keeps the raw beans in the same order as the rows in cardList.
                appList.clear();
                appList.addAll(resultBean.getList_data());

                cardAdapter.notifyDataSetChanged();
                if (loadingView != null) loadingView.reset();
            }
        };

        api.searchApps(keyword, "card", callback);
    }

    // Updates rows without searching again. An add-state change sets the matching row's added
    // flag; an app-disable broadcast removes its row, then shows the empty wording and image once
    // no rows are left. Broadcasts for apps not in the current results are ignored.
    public BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_card_add_state_changed")) {
                AppBean appBean = (AppBean) intent.getSerializableExtra("data");
                if (appBean == null) return;
                Map map = findCardByAppId(CardSearchFragment.this, appBean.getApp_id());
                if (map != null) {
                    map.put(itemKeys[3], appBean.isAddCard());
                    cardAdapter.notifyDataSetChanged();
                }
            } else if ("com.prirarix.whistle.action_receive_app_disable".equals(intent.getAction())) {
                String appId = intent.getStringExtra("data");
                if (TextUtils.isEmpty(appId)) return;
                Map map = findCardByAppId(CardSearchFragment.this, appId);
                if (map == null) return;
                cardList.remove(map);
                cardAdapter.notifyDataSetChanged();

                if (CommonUtils.isListNullOrEmpty(cardList)) {
                    searchLoadingView.setEmptyWording(R.string.search_results_empty);
                    searchLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                    searchLoadingView.setState(0);
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CardManageActivity; CardItemClickListener reads its manageFragment
        // through this field.
        manageActivity = (CardManageActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeAppManager nativeAppManager = app.nativeAppManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in createContentView.
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }
}
