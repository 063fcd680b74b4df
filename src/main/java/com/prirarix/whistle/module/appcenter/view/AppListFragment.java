/*
 * Fetches the school's open apps, keeps the category list and builds this fragment's rows from it.
 * showApps filters by category, optionally sorts by popularity and rewrites the map rows that
 * SubscriptionAdapter binds. reload either fetches again or just reruns showApps on the kept data,
 * so switching category or order needs no request. The fragment owns the rows list and shares it
 * with the adapter, so the list is changed in place and the adapter is then notified.
 */
package com.prirarix.whistle.module.appcenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.CategoryAppBean;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.api.AllSchoolAppListTypeB;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.inject.AppBasePresenter;
import app.notice.ui.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One list of the app hall: the school's open apps of one category ("all" for every category),
 * most popular first in the "popularity" fragment, in the server's order in the "time" one.
 */
public class AppListFragment extends AppBasePresenter {

    /**
     * Chooses the ordering in showApps: only "popularity" sorts, and any other value keeps the
     * server order.
     */
    public String fragmentTag;
    /**
     * Category type to show, compared with each category's category_type; "all" skips the filter.
     */
    public String category = "all";

    public int[] layoutIds = new int[]{R.layout.app_center_school_item};
    /**
     * keys[i] names the row value bound to viewIds[i] of the single row layout, and showApps fills
     * the rows with these same keys.
     */
    public String[] keys = new String[]{"app_icon", "app_name", "app_describe", "item_click", "app_new_tip"};
    public int[] viewIds = new int[]{R.id.app_icon, R.id.app_name, R.id.app_describe, R.id.container, R.id.app_new_tip_bg};

    public List<Map<String, Object>> dataList = new ArrayList<>();
    public SubscriptionAdapter adapter;
    /**
     * The school's open apps by category, as last loaded; null until the first load.
     */
    public List<CategoryAppBean> categoryList;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_app_list, container, false);
        Map<Integer, String[]> keyMap = new HashMap<>();
        keyMap.put(layoutIds[0], keys);
        Map<Integer, int[]> viewIdMap = new HashMap<>();
        viewIdMap.put(layoutIds[0], viewIds);
        // dataList is passed by reference, so later changes to it appear after
        // notifyDataSetChanged.
        adapter = new SubscriptionAdapter(activity, dataList, layoutIds, keyMap, viewIdMap, ImageLoaderUtils.headOptions);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onContentReady() {
        reload(true);
    }

    /**
     * With fetch, or before the first load, the apps are requested again; otherwise the loaded
     * apps are only filtered for the current category and order.
     */
    public void reload(boolean fetch) {
        if (!fetch && categoryList != null) {
            showApps();
            return;
        }
        setLoadingState(1);
        ResponseErrorHandler callback = new ResponseErrorHandler(loadingView, true) {
            @Override
            public void handleSuccess(ApiRequest request) {
                super.handleSuccess(request);
                GetAllSchoolAppResultBean result = (GetAllSchoolAppResultBean) ((DataObject) request.data).getData();
                // A missing result or category list becomes an empty list, so categoryList is
                // non-null after any successful load and showApps can iterate it.
                categoryList = result == null || result.getCategory_list() == null
                        ? new ArrayList<CategoryAppBean>() : result.getCategory_list();
                showApps();
            }
        };
        AsyncExecutors.execute(new ApiRequest(400001, "m=app&a=opening", new HashMap<String, String>(), callback,
                new AllSchoolAppListTypeB(ApiClient.getInstance()).getType(), HttpRequest.HttpMethod.GET));
    }

    /**
     * Requires categoryList to be set; reload calls this only after a load has set it.
     */
    public final void showApps() {
        List<AppBean> apps = new ArrayList<>();
        for (CategoryAppBean categoryApps : categoryList) {
            if (categoryApps.getApp_list() == null) {
                continue;
            }
            // Categories without an app_category are included only when the category is "all".
            if ("all".equals(category) || (categoryApps.getApp_category() != null
                    && category.equals(categoryApps.getApp_category().getCategory_type()))) {
                apps.addAll(categoryApps.getApp_list());
            }
        }
        if ("popularity".equals(fragmentTag)) {
            // Collections.sort is stable, so apps with equal popularity keep their server order.
            Collections.sort(apps, new Comparator<AppBean>() {
                @Override
                public int compare(AppBean a, AppBean b) {
                    return Long.compare(popularity(b), popularity(a));
                }
            });
        }
        dataList.clear();
        for (AppBean appBean : apps) {
            Map<String, Object> item = new HashMap<>();
            item.put(keys[0], appBean.getIcon());
            item.put(keys[1], appBean.getApp_name());
            item.put(keys[2], appBean.getDescribe());
            item.put(keys[3], WhistleUtils.createAppDetailClickListener(activity, appBean));
            item.put(keys[4], appBean.isNewApp());
            dataList.add(item);
        }
        adapter.notifyDataSetChanged();
        // An empty result sets loading state 0 instead of showing an empty list.
        if (dataList.isEmpty()) {
            setLoadingState(0);
        } else {
            showContent();
        }
    }

    public static long popularity(AppBean appBean) {
        // Parsing example: " 42 " gives 42, while null, "" or "1.2k" give 0, so values that cannot
        // be parsed sort last.
        String value = appBean.getAppPopularity();
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
