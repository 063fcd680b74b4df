/*
 * Searches apps by keyword and lists the results in a ListView whose rows are maps keyed by
 * itemKeys. searchApps sends the query, and on success fillAppItem rebuilds resultMaps while
 * appBeans is refilled from the same data. SubscriptionAdapter with SearchAppViewBinder renders
 * those maps. Rows are later patched in place by app id through findAppMap, from two sources:
 * local broadcasts about popularity changes and disabled apps, and the NativeAppManager listener
 * about collection changes. onDestroy removes the listener and unregisters the receiver that
 * onCreate set up.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.util2.LocalBroadcastUtils;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.UiUtils;
import app.notice.ui.SubscriptionAdapter;
import app.appcenter.comment.SearchAppBackListener;
import app.appcenter.comment.SearchAppClearListener;
import app.appcenter.comment.SearchAppCollectCallback;
import app.appcenter.comment.SearchAppKeyListener;
import app.appcenter.comment.SearchAppLoadingListener;
import app.appcenter.comment.SearchAppTextListener;
import app.core.client.module.appcenter.support.SearchAppTextWatcher;
import app.appcenter.comment.SearchAppViewBinder;
import app.notice.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchAppActivity extends IphoneTitleBarActivity{
    public static final int defaultFlag = 0;
    public View rootView;
    // 搜索框
    public AnanEditText searchInput;

    // 清空按钮
    public View clearButton;

    // 取消按钮
    public View cancelButton;

    // loading布局
    public WhistleLoadingView loadingView;

    public ListView resultList;

    /**
     * A single row layout. Its id is the key in both maps handed to SubscriptionAdapter.
     */
    public int[] itemLayouts = new int[] { R.layout.app_center_search_item };
    /**
     * Paired with itemIds by index, so key i binds to view id i, and both arrays must keep the
     * same length and order. "isCollection" and "collectionClick" both target app_add_icon.
     */
    public String[] itemKeys={"app_icon", "app_name", "app_describe", "item_click","isCollection", "collectionClick", "app_new_tip", "app_rating","app_disc","app_category","app_top"};
    public int[] itemIds={R.id.app_icon,R.id.app_name, R.id.app_describe, R.id.container,R.id.app_add_icon, R.id.app_add_icon,
            R.id.app_new_tip_bg,R.id.service_rating,R.id.tv_service_disc,R.id.app_category,R.id.app_top};
    /**
     * One map per result row. Besides the display keys, each map holds "app_id" for lookups by
     * findAppMap.
     */
    public List<Map<String, Object>> resultMaps=new ArrayList<>();
    /**
     * The AppBeans of the latest non-empty search, used to keep collection state in step with the
     * rows.
     */
    public List<AppBean> appBeans=new ArrayList<>();
    public SubscriptionAdapter searchAdapter;
    public String pendingKeyword;
    /**
     * The keyword used to highlight app names. It can differ from the key sent to the server.
     */
    public String searchKeyword;
    public NativeAppManager appManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager = application.nativeAppManager;
        // Added before the views exist. onDestroy removes it again.
        appManager.listeners.add(collectionListener);
        hideIphoneTitleBar();
        rootView = LayoutInflater.from(this).inflate(R.layout.fragment_app_search, null);
        setContentView(rootView);
        searchInput = (AnanEditText) rootView.findViewById(R.id.item_search_et);
        clearButton = rootView.findViewById(R.id.item_search_clean_btn);
        cancelButton = rootView.findViewById(R.id.btn_search_cancel);
        loadingView = (WhistleLoadingView) rootView.findViewById(R.id.fm_search_loading);
        resultList=(ListView)rootView.findViewById(R.id.fm_search_lv_result);

        // Both maps are keyed by the layout id. One gives that layout's data keys and the other
        // the matching view ids.
        HashMap integerStringMap=new HashMap<>();
        HashMap integerIntMap=new HashMap<>();

        integerStringMap.put(itemLayouts[0], itemKeys);
        integerIntMap.put(itemLayouts[0], itemIds);
        searchAdapter = new SubscriptionAdapter(this, resultMaps, itemLayouts, integerStringMap, integerIntMap, ImageLoaderUtils.headOptions);
        searchAdapter.viewBinder = new SearchAppViewBinder(SearchAppActivity.this);
        resultList.setAdapter(searchAdapter);
        // Registered for three actions and unregistered in onDestroy.
        LocalBroadcastUtils.registerActions(updateReceiver,
                "com.prirarix.whistle.app_is_new_info_changed", "com.prirarix.whistle.action_receive_app_disable",
                "com.prirarix.whistle.action_service_hot_changed");

        clearButton.setOnClickListener(new SearchAppClearListener(this));

        cancelButton.setOnClickListener(new SearchAppBackListener(this,500));

        searchInput.addTextChangedListener(new SearchAppTextWatcher(this));

        searchInput.setTimeoutListener(new SearchAppTextListener(this));

        searchInput.setOnKeyListener(new SearchAppKeyListener(this));

        loadingView.setOnManageListener(new SearchAppLoadingListener(this));

        setHideIMEWithoutEt(true);
    }


    public void searchApps(String key) {
        loadingView.setState(1);
        searchKeyword = key;
        //测试专用
        Locale locale = Locale.getDefault();
        // Prefix matching is case-insensitive because the key is upper-cased in the default
        // locale. A key longer than "//TEST" or "//DEV" that starts with it loses the prefix in
        // searchKeyword, so "//testmail" becomes "mail".
        if (key.length() > 6 && key.toUpperCase(locale).startsWith("//TEST")) {
            searchKeyword = key.substring(6);
        } else if (key.length() > 5 && key.toUpperCase(locale).startsWith("//DEV")) {
            searchKeyword = key.substring(5);
        }
        // The request sends the unmodified key together with "opening". Only highlighting uses the
        // stripped searchKeyword.
        ApiClient.getInstance().searchApps(key, "opening", new ResponseErrorHandler(loadingView, true) {
            @Override
            public void handleSuccess(ApiRequest apiRequest) {
                DataObject dataObj = (DataObject) apiRequest.data;
                GetAllSchoolAppResultBean data = (GetAllSchoolAppResultBean) dataObj.getData();
                // Null data, a null list and an empty list all clear the rows and show the empty
                // state 0.
                if (data == null || data.getList_data() == null || data.getList_data().size() == 0) {
                    resultMaps.clear();
                    searchAdapter.notifyDataSetChanged();
                    loadingView.setEmptyWording(R.string.search_results_empty);
                    loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                    loadingView.setState(0);
                    return;
                }
                // Rebuilds the rows and appBeans from the same list, then notifies the adapter
                // once after both.
                loadingView.reset();
                resultMaps.clear();
                fillAppItem(data.getList_data());
                appBeans.clear();
                appBeans.addAll(data.getList_data());
                searchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Scans the rows in order and returns the first whose "app_id" equals appId, or null when
     * there is none.
     */
    public static Map findAppMap(SearchAppActivity activity, final String appId) {
        for (Map<String, Object> map : activity.resultMaps) {
            // Every map built by fillAppItem stores a String under "app_id", which is what this
            // cast relies on.
            if (((String) map.get("app_id")).equals(appId)) {
                return map;
            }
        }
        return null;
    }

    public BroadcastReceiver updateReceiver = new  BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_service_hot_changed")) {
                // An intent without an AppBean under "data" is ignored.
                AppBean appBean = (AppBean)intent.getSerializableExtra("data");
                if (appBean == null)
                    return;
                Map map = findAppMap(SearchAppActivity.this, appBean.getApp_id());
                if (map != null) {
                    // Writes the new popularity under the "app_top" key, worded as fillAppItem does.
                    map.put(itemKeys[10], getString(R.string.popularity) + " " + appBean.getAppPopularity());
                    searchAdapter.notifyDataSetChanged();
                }
            } else if ("com.prirarix.whistle.action_receive_app_disable".equals(intent.getAction())) {
                // The disabled app's id arrives as a String extra. An empty id, or one not among
                // the rows, changes nothing.
                String appId = intent.getStringExtra("data");
                if (TextUtils.isEmpty(appId)) {
                    return;
                }
                //有应用禁用广播时并且删除掉当前页面的该应用数据
                Map findMap = findAppMap(SearchAppActivity.this, appId);
                if (findMap==null){
                    return;
                }
                resultMaps.remove(findMap);
                searchAdapter.notifyDataSetChanged();
                // When the last row has been removed, the page shows the same empty state as an
                // empty search.
                if (CommonUtils.isListNullOrEmpty(resultMaps)) {
                    loadingView.setEmptyWording(R.string.search_results_empty);
                    loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                    loadingView.setState(0);
                }
            }
        }
    };

    /**
     * Only onCollectionAdded changes anything here.
     */
    public NativeAppManager.NativeAppListener collectionListener = new NativeAppManager.NativeAppListener() {
        @Override
        public void onFollowChanged(AppBean app, boolean isFollow) {
        }

        @Override
        public void onCollectionAdded(String id, boolean isNew) {
            Map map = findAppMap(SearchAppActivity.this, id);
            if (map == null)
                return;
            // Writes isNew under "isCollection" so the row's icon follows. The loop below updates
            // the first AppBean with the same id so both stay in step.
            map.put(itemKeys[4], isNew);
            searchAdapter.notifyDataSetChanged();
            //同步应用的收藏状态
            for (AppBean app : appBeans) {
                if (app.getApp_id().equals(id)) {
                    app.setIscollection(isNew);
                    break;
                }
            }
        }

        @Override
        public void onCollectionRemoved(String id, boolean isNewOnNet) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        appManager.listeners.remove(collectionListener);
        LocalBroadcastUtils.unregisterReceiver2(updateReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The contains check prevents a second registration, because onCreate has normally added
        // the listener already.
        if (!appManager.listeners.contains(collectionListener)) {
            appManager.listeners.add(collectionListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!appManager.listeners.contains(collectionListener)) {
            appManager.listeners.add(collectionListener);
        }
    }

    /**
     * Appends one map per app to resultMaps, so callers clear it first. The "app_new_tip" key at
     * index 6 is not set here.
     */
    private void fillAppItem(List<AppBean> appList) {
        for (int i = 0; i < appList.size(); i++) {
            AppBean info = appList.get(i);
            Map<String, Object> map = new HashMap<>();
            map.put(itemKeys[0], info.getIcon());
            // Highlights using searchKeyword, so a test prefix is not part of the match.
            map.put(itemKeys[1], UiUtils.highlightText(this, info.getApp_name(), searchKeyword));
            map.put(itemKeys[2], info.getDescribe());
            map.put(itemKeys[3], WhistleUtils.createAppDetailClickListener(this, info));
            //收藏状态以查询结果为准
            map.put(itemKeys[4], info.isCollection());
            // The callback receives this row's own map together with the app and the manager.
            map.put(itemKeys[5], new SearchAppCollectCallback(this, info,SearchAppActivity.this,
                    appManager, map, info));//收藏
            // Worked example: an average of 3.2 gives ceil(6.4) = 7, so 3.5; an average of 4.0
            // stays 4.0.
            map.put(itemKeys[7], (float) (Math.ceil(info.getScore().getAverage() * 2) / 2));//应用平均分(向上取整到0.5)
            map.put(itemKeys[8], context.getString(R.string.core_introduction) + ": " + info.getDescribe());
            String categoryName = info.getCategoryName();
            // A null or empty category is shown as "其他".
            map.put(itemKeys[9], TextUtils.isEmpty(categoryName) ? "其他" : categoryName);
            // Uses the same "popularity plus value" wording that the broadcast handler writes on
            // updates.
            map.put(itemKeys[10], context.getString(R.string.popularity) + " " + info.getAppPopularity());
            map.put("app_id", info.getApp_id());
            resultMaps.add(map);
        }
    }
}
