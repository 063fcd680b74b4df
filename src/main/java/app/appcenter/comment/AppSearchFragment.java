/*
 * Search screen that lists either school apps (mode 0) or subscription apps (mode 1) and keeps
 * their add or subscribe state in step. createContentView picks the row layout, key array and
 * view-id array for the current mode, builds a SubscriptionAdapter over dataList and wires up the
 * listener classes that call search. search requests results, turns each AppBean into a row map
 * keyed by the mode's key array plus "app_id", and keeps the beans in appList. The
 * NativeAppManager listener and the app-disable receiver find rows by "app_id" and then update or
 * remove them. mode must be set before createContentView, because the layout is chosen there once.
 */
package app.appcenter.comment;

import android.annotation.SuppressLint;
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
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.SearchEditText;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.account.ui.RecommendClickListener;
import app.account.ui.SubscribeClickListener;
import app.inject.AppBasePresenter;
import app.notice.ui.SubscriptionAdapter;
import app.notice.util.UiUtils;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 关注和学校应用搜索界面
 */
@SuppressLint("UseSparseArrays")
public class AppSearchFragment extends AppBasePresenter {

    // 搜索框根布局
    public View rootView;

    // 下拉结果视图布局
    public View resultView;
    // 搜索框
    public SearchEditText searchEditText;
    // 搜索输入框
    public AnanEditText searchInputView;

    // 加载进度视图
    public WhistleLoadingView loadingView;
    // 搜索结果列表
    public ListView resultListView;

    // 搜索开始监听器
    public SearchEditText.OnStartSearchListener searchStartCallback;
    // 搜索结束监听器
    public SearchEditText.OnExitSearchListener searchExitCallback;
    // 去掉前缀后的关键字（仅用于高亮显示）
    public String displayStr;

    // 学校应用列表项布局
    public int[] itemLayoutIds = new int[]{R.layout.app_center_school_item};
    // 学校应用列表项数据键
    public String[] itemKeys = new String[]{"app_icon", "app_name",
            "app_describe", "item_click", "isCollection",
            "collectionClick", "app_new_tip"};
    // 学校应用列表项控件ID
    public int[] itemViewIds = new int[]{R.id.app_icon, R.id.app_name,
            R.id.app_describe, R.id.container, R.id.app_add_icon, R.id.app_add_icon,
            R.id.app_new_tip_bg};

    // 订阅应用列表项布局
    public int[] subItemLayoutIds = new int[]{R.layout.subscription_manage_list_item};
    // 订阅应用列表项数据键
    public String[] subItemKeys = new String[]{"app_icon", "app_name",
            "app_describe", "item_click", "isSubscription",
            "subscriptionClick", "app_sub_new_tip", "hide_btn"};
    // 订阅应用列表项控件ID
    public int[] subItemViewIds = new int[]{R.id.app_icon, R.id.app_name,
            R.id.app_describe, R.id.container, R.id.add_subscription,
            R.id.add_subscription, R.id.sub_app_new_tip_bg, R.id.add_subscription};

    // 搜索结果集合
    public List<Map<String, Object>> dataList = new ArrayList<>();
    // 搜索结果列表适配器
    public SubscriptionAdapter resultAdapter;
    // 搜索关键字
    public String currentKeyword;
    // 应用模式（0学校应用、1订阅应用）
    public int mode = 0;

    // 搜索到的应用集合（用于同步状态变化）
    public List<AppBean> appList = new ArrayList<>();
    // 应用管理接口
    public NativeAppManager nativeAppManager;


    /**
     * Inflates the search layout, builds the adapter and registers the listeners; search and the
     * listener classes all use the views assigned here.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_search_common, container, false);

        searchEditText = (SearchEditText) rootView.findViewById(R.id.fm_search_et);
        searchInputView = searchEditText.getSearchEditText();
        loadingView = (WhistleLoadingView) rootView.findViewById(R.id.fm_search_loading);
        resultListView = (ListView) rootView.findViewById(R.id.fm_search_lv_result);

        // 绑定视图控件用来响应UI变化
        Map<Integer, String[]> keyMaps = new HashMap<Integer, String[]>();
        // Both maps are keyed by the mode's single layout id, so the adapter can look up which
        // data keys go to which view ids. In each key array and view-id array, index i pairs key i
        // with view i; for example, isCollection and collectionClick both land on app_add_icon.
        Map<Integer, int[]> ivMap = new HashMap<Integer, int[]>();
        int[] ivs = null;
        // Only one mode's layout is registered, because mode is read just once, when the view is
        // created.
        if (mode == 0) {
            keyMaps.put(itemLayoutIds[0], itemKeys);
            ivMap.put(itemLayoutIds[0], itemViewIds);
            ivs = itemLayoutIds;
        } else {
            keyMaps.put(subItemLayoutIds[0], subItemKeys);
            ivMap.put(subItemLayoutIds[0], subItemViewIds);
            ivs = subItemLayoutIds;
        }

        resultAdapter = new SubscriptionAdapter(activity,
                dataList, ivs, keyMaps, ivMap, ImageLoaderUtils.headOptions);
        // AppItemViewBinder turns each row's Boolean and Integer values into selection, text and
        // visibility for the add icon, the subscribe button and the new badge.
        resultAdapter.viewBinder = new AppItemViewBinder(this);
        resultListView.setAdapter(resultAdapter);

        // Listens for the app-disable broadcast so that a disabled app's row can be dropped; the
        // receiver is unregistered in onDestroy.
        LocalBroadcastUtils.registerActions(appDisableReceiver,
                "com.prirarix.whistle.action_receive_app_disable");

        // 搜索框开始搜索事件
        searchEditText.setOnStartSearchListener(new SearchStartListener(this));
        // 搜索框结束搜索事件
        searchEditText.setOnExitSearchListener(new SearchExitListener(this));
        // 搜索框文本周期变化监听
        searchInputView.setTimeoutListener(new SearchTextListener(this));
        // 搜索框监听回车事件
        searchInputView.setOnKeyListener(new SearchKeyListener(this));

        // 搜索加载结果页面的刷新按钮
        loadingView.setOnManageListener(new LoadingActionListener(this));

        return rootView;
    }


    /**
     * 根据搜索关键词查找应用
     */
    public void search(String keyword) {

        // State 1 is set before the request. The success path later either resets the view or sets
        // state 0 with the empty wording.
        loadingView.setState(1);
        displayStr = keyword;
        Locale locale = Locale.getDefault();
        // 高亮用的关键字去掉 //TEST、//DEV 前缀，请求仍使用原关键字
        if (keyword.length() > 6
                && keyword.toUpperCase(locale).startsWith("//TEST")) {
            // The length check requires at least one character after the prefix. For example,
            // "//testmail" upper-cases to "//TESTMAIL", so displayStr becomes "mail"; "//test" on
            // its own keeps the whole string.
            displayStr = keyword.substring(6);
        } else if (keyword.length() > 5
                && keyword.toUpperCase(locale).startsWith("//DEV")) {
            // The same rule applies to the five-character prefix: "//devx" becomes "x".
            displayStr = keyword.substring(5);
        }

        // The mode picks the app set to search: "opening" for school apps, "subscription" for
        // subscriptions.
        String which = mode == 0 ? "opening"
                : "subscription";
        // Results arrive in handleSuccess. ResponseErrorHandler is given the loading view.
        ApiClient.getInstance().searchApps(keyword, which,
                new ResponseErrorHandler(loadingView, true) {

                    @Override
                    public void handleSuccess(ApiRequest request) {

                        // The payload is unwrapped first as DataObject and then as
                        // GetAllSchoolAppResultBean; any other payload type throws
                        // ClassCastException.
                        GetAllSchoolAppResultBean resultBean = (GetAllSchoolAppResultBean) ((DataObject) request.data).getData();
                        // A null bean, a null list and an empty list each clear the rows and show
                        // the empty state instead of a list.
                        if (resultBean == null
                                || resultBean.getList_data() == null
                                || resultBean.getList_data().size() == 0) {
                            dataList.clear();
                            resultAdapter.notifyDataSetChanged();
                            loadingView.setEmptyWording(R.string.search_results_empty);
                            loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                            loadingView.setState(0);
                            return;
                        }
                        // For non-empty results, the loading view is reset and dataList is rebuilt
                        // from scratch.
                        loadingView.reset();

                        dataList.clear();
                        List<AppBean> apps = resultBean.getList_data();
                        Map<String, Object> itemMap = null;
                        for (AppBean appBean : apps) {
                            // Each row needs its own map, because the click listener below keeps a
                            // reference to it.
                            itemMap = new HashMap<String, Object>();
                            if (mode == 0) {
                                itemMap.put(itemKeys[0], appBean.getIcon());
                                itemMap.put(itemKeys[1],
                                        UiUtils.highlightText(activity, appBean.getApp_name(),
                                                displayStr));
                                itemMap.put(itemKeys[2], appBean.getDescribe());
                                itemMap.put(itemKeys[3],
                                        WhistleUtils.createAppDetailClickListener(
                                                activity,
                                                appBean));
                                // A recommended app counts as added unless its cancel-recommend
                                // flag is true; any other app uses its collection flag. Example:
                                // recommend true with the flag false gives true.
                                boolean isCollection = appBean.isRecommend() ? appBean.getIsCanelRecomend() != true : appBean.isCollection();
                                itemMap.put(itemKeys[4], isCollection);
                                // Along with the fragment, the listener receives this row's map
                                // and the key array.
                                itemMap.put(itemKeys[5],
                                        new RecommendClickListener(
                                                activity, appBean, app.nativeAppManager,
                                                AppSearchFragment.this, itemMap, itemKeys));
                                // When true, AppItemViewBinder shows this as the new badge.
                                itemMap.put(itemKeys[6], appBean.isNewApp());
                                // app_id is not bound to any view; findItemById uses it to locate
                                // the row later.
                                itemMap.put("app_id", appBean.getApp_id());
                            } else {
                                itemMap.put(subItemKeys[0], appBean.getIcon());
                                itemMap.put(subItemKeys[1],
                                        UiUtils.highlightText(activity, appBean.getApp_name(),
                                                displayStr));
                                itemMap.put(subItemKeys[2], appBean.getDescribe());
                                itemMap.put(subItemKeys[3],
                                        WhistleUtils.createAppDetailClickListener(
                                                activity,
                                                appBean));
                                // Through AppItemViewBinder, the subscribed state sets the
                                // selection of the subscribe button.
                                itemMap.put(subItemKeys[4],
                                        appBean.isSubscribe());
                                itemMap.put(subItemKeys[5], new SubscribeClickListener(
                                        activity, appBean, app.nativeAppManager,
                                        AppSearchFragment.this, itemMap, subItemKeys));
                                // Stored under hide_btn, which is also mapped to add_subscription;
                                // the binder hides the button when the value is the Integer 2.
                                itemMap.put(subItemKeys[7], appBean.getIssubscription());
                                itemMap.put("app_id", appBean.getApp_id());
                            }
                            dataList.add(itemMap);

                        }

                        // appList is replaced only after a non-empty result. It holds the same
                        // beans as the rows, so listener callbacks can update bean state as well.
                        appList.clear();
                        appList.addAll(apps);
                        // A single notify after the loop redraws the list once.
                        resultAdapter.notifyDataSetChanged();

                    }

                });

    }

    /**
     * 根据应用ID查找对应的列表项，找不到返回null
     */
    public static Map findItemById(AppSearchFragment fragment, String appId) {

        Map item = null;
        // A linear scan over dataList that compares each row's app_id with equals and returns the
        // first match, so duplicate ids resolve to the earliest row. Each row is expected to hold
        // a String under app_id, which search puts in every map.
        Iterator iterator = fragment.dataList.iterator();
        while (iterator.hasNext()) {
            item = (Map) iterator.next();
            if (((String) item.get("app_id")).equals(appId))
                return item;
        }
        return null;
    }

    /**
     * Receives the app-disable broadcast registered in createContentView; the disabled app's id
     * arrives in the "data" extra.
     */
    public BroadcastReceiver appDisableReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.prirarix.whistle.action_receive_app_disable")) {
                String id = intent.getStringExtra("data");
                // A missing or empty id is ignored.
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                Map item = findItemById(AppSearchFragment.this, id);
                if (item != null) {
                    // Removes the matching row. If that empties the list, the same empty state as
                    // a search with no results is shown.
                    dataList.remove(item);
                    resultAdapter.notifyDataSetChanged();
                    if (CommonUtils.isListNullOrEmpty(dataList)) {
                        loadingView.setEmptyWording(R.string.search_results_empty);
                        loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                        loadingView.setState(0);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The manager comes from app. The listener is added here so that follow and collection
        // changes reach the rows.
        nativeAppManager = app.nativeAppManager;
        nativeAppManager.listeners.add(nativeAppListener);
    }

    @Override
    public void onPause() {

        super.onPause();
        // The contains check stops the listener from being added twice. It stays registered while
        // paused and is removed only in onDestroy.
        if (!nativeAppManager.listeners.contains(nativeAppListener)) {
            nativeAppManager.listeners.add(nativeAppListener);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Undoes the registrations made in onCreate and createContentView.
        nativeAppManager.listeners.remove(nativeAppListener);
        LocalBroadcastUtils.unregisterReceiver2(appDisableReceiver);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Same guard as in onPause, so resuming does not register a second copy.
        if (!nativeAppManager.listeners.contains(nativeAppListener)) {
            nativeAppManager.listeners.add(nativeAppListener);
        }
    }

    /**
     * Keeps the visible rows and appList in step with the follow and collection changes that
     * NativeAppManager reports; apps not in the current results are ignored.
     */
    public NativeAppManager.NativeAppListener nativeAppListener = new NativeAppManager.NativeAppListener() {

        @Override
        public void onFollowChanged(final AppBean app, boolean follow) {

            // 找到该应用对应的列表项
            Map item = findItemById(AppSearchFragment.this, app.getApp_id());
            if (item == null) {
                return;
            }
            // Writes the isSubscription key, which the subscription layout binds to the subscribe
            // button.
            item.put(subItemKeys[4], follow);
            resultAdapter.notifyDataSetChanged();

            // 同步应用集合中的订阅状态
            for (AppBean appBean : appList) {
                // Stops at the first bean with the same id and copies the flag, so the bean
                // matches its row.
                if (appBean.getApp_id().equals(app.getApp_id())) {
                    appBean.setIssubscription(follow);
                    break;
                }
            }
        }

        @Override
        public void onCollectionAdded(String id, boolean recommend) {

            Map item = findItemById(AppSearchFragment.this, id);
            if (item == null) {
                return;
            }
            // The recommend argument becomes the row's isCollection value, which the binder shows
            // as added or not-added text.
            item.put(itemKeys[4], recommend);
            resultAdapter.notifyDataSetChanged();

            for (AppBean appBean : appList) {
                if (appBean.getApp_id().equals(id)) {
                    appBean.setIscollection(recommend);
                    break;
                }
            }
        }

        @Override
        public void onCollectionRemoved(String id, boolean recommend) {

            Map item = findItemById(AppSearchFragment.this, id);
            if (item == null) {
                return;
            }
            // Same update as in onCollectionAdded; the new state is whatever recommend holds, not
            // a fixed false.
            item.put(itemKeys[4], recommend);
            resultAdapter.notifyDataSetChanged();

            for (AppBean appBean : appList) {
                if (appBean.getApp_id().equals(id)) {
                    appBean.setIscollection(recommend);
                    break;
                }
            }
        }
    };

}
